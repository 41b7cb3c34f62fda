/*
 * Turns six parallel string lists of coupons into list rows. The size of id sets the row count.
 * getView fills a recycled or newly inflated commonlist row with the store, name and validity text
 * at that position, then starts loading the c_url image into the row's ImageView. getItem and
 * getItemId both return the position itself, not a coupon.
 */
package com.daldaro.zeecoupons;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ClassAdapter<T> extends BaseAdapter {
	ArrayList<String> id;
	ArrayList<String> name;
	ArrayList<String> url;
	ArrayList<String> c_url;
	ArrayList<String> store;
	ArrayList<String> validity;

	public ImageLoader imageLoader;
	
	private Bitmap bmp;
	private static ImageView img;
	private List<Drawable> plotsImages;
	private Activity context;
	LayoutInflater inflater = null;
	int global_position;

	/**
	 * The six lists must stay in step, index for index. getView reads store, name, validity and
	 * c_url at each position counted by id, so any list shorter than id fails for the later rows.
	 */
	public ClassAdapter(Activity a, ArrayList<String> id,
	ArrayList<String> name, ArrayList<String> url,ArrayList<String> c_url,ArrayList<String> store,
			ArrayList<String> validity) {
		             
		context = a;
		this.id = id;
		this.name = name;
		this.url = url;
		this.c_url = c_url;
		this.store = store;
		this.validity = validity;
		inflater = (LayoutInflater) a
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return id.size();
	}                                                                                                                                                                                                                                                                   

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	  @Override
	   public View getView(final int position, View convertView, ViewGroup
	   parent) {
	
	  
	  View vi = convertView;
		// A recycled convertView already carries its ViewHolder as its tag, so only a new row pays
		// for inflation and the four findViewById lookups.
		if (convertView == null) {
		holder = new ViewHolder();
		vi = inflater.inflate(R.layout.commonlist, null);
		
		holder.store_name = (TextView) vi.findViewById(R.id.textView2);
		holder.details = (TextView) vi.findViewById(R.id.textView1);
		holder.exp = (TextView) vi.findViewById(R.id.textView3);
		holder.img = (ImageView) vi.findViewById(R.id.imageView1);
		
	

		// Storing the holder as the tag is what lets the else branch below find the children again
		// when this row is reused.
		vi.setTag(holder);

		} else {

		holder = (ViewHolder) vi.getTag();
		
	}
		holder.store_name.setText(store.get(position).toString());
		holder.details.setText(name.get(position).toString());
		holder.exp.setText(validity.get(position).toString());
	
		holder.store_name.setTag(position);
		// Each bind builds its own ImageLoader bound to the activity and hands it this row's
		// c_url, the lazyloadingcouponlist drawable and the row's ImageView.
		imageLoader=new ImageLoader(context);
		  imageLoader.DisplayImage(c_url.get(position), R.drawable.lazyloadingcouponlist, holder.img);
		  holder.img.setTag(position);
		 
		  
		return vi;

	}


	private static class ViewHolder {
		TextView store_name;
		TextView details;
		TextView exp;
		ImageView img;

	}

	private static ViewHolder holder = null;
}
