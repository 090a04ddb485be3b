/*
 * Lists a fixed array of strings, one per row, inflating R.layout.adapter and writing each string
 * into its text view with id t.
 */
package com.norsalix.app.setcallertune.AppContent.MyNameRingtone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsalix.app.setcallertune.R;

public class StringArrayAdapter extends BaseAdapter{
	 @SuppressLint("WrongConstant")
	public StringArrayAdapter(Context context, String[] items){
	  inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  this.items=items;
	 }

	LayoutInflater inflater=null;
	private String[] items;

		@Override
		public int getCount() {
			return items.length;
		}
	
		@Override
		public Object getItem(int position) {
			// This returns the position, boxed as an Integer, not the string at that position.
			return position;
		}
	
		@Override
		public long getItemId(int position) {
		  return position;
		}
		
		@Override
		 public View getView(int position, View convertView, ViewGroup parent){
		  
		  // A recycled view is reused as it is, and only its text is replaced.
		  if(convertView==null)
		   convertView = inflater.inflate(R.layout.adapter, null);
		  
		  TextView textView=(TextView) convertView.findViewById(R.id.t);
		  textView.setText(items[position]);
		  return convertView;
		 }
	}
