/*
 * Adapts a list of Caption_List_Beans to gallery items inflated from carousel_galary. Each item
 * shows the photo through ImageLoader.DisplayImage, together with the first caption's text and its
 * rating. A null list yields one placeholder item rather than an empty gallery. Views are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.melmevio.android.caption.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevio.android.caption.R;
import com.util.lazylist.ImageLoader;

import java.util.List;

public class ImageAdapterCircleGallery extends BaseAdapter {
	public ImageLoader imageLoader;
	private Activity mContext;
	public List<Caption_List_Beans> photo_caption_list;
	private LayoutInflater inflater = null;

	public class ViewHolder {
		public TextView text;
		public TextView like_txt;
		public RelativeLayout img_layout;
		public ImageView img;
	}
	
	public ImageAdapterCircleGallery(Activity context,
			List<Caption_List_Beans> photo_caption_list) {
		mContext = context;
		this.photo_caption_list = photo_caption_list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The loader receives the application context rather than the Activity.
		imageLoader = new ImageLoader(mContext.getApplicationContext());
	}

	@Override
	public int getCount() {
		// A null list counts as one item so the placeholder can be drawn.
		return photo_caption_list != null ? photo_caption_list.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than the bean; getItemId does the same.
		return getPosition(position);
	}

	@Override
	public long getItemId(int position) {
		return getPosition(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// Only new views are inflated and searched for children; recycled views reuse the holder
		// from their tag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.carousel_galary, null);
			holder = new ViewHolder();
			holder.text = (TextView) vi.findViewById(R.id.title_caption);
			holder.img = (ImageView) vi.findViewById(R.id.caption_image);
			holder.like_txt = (TextView) vi.findViewById(R.id.like_caption);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		if (photo_caption_list != null) {
			// Shows caption 0's title and rating. A photo with no captions blanks both texts, so a
			// recycled view keeps no old text.
			if (photo_caption_list.get(position).getCaption_Title_list().size() != 0) {
				holder.text.setText(photo_caption_list.get(position)
						.getCaption_Title_list().get(0).toString());
				holder.like_txt.setText(photo_caption_list.get(position)
						.getRating_list().get(0).toString());
			} else {
				holder.text.setText("");
				holder.like_txt.setText("");
			}
			imageLoader.DisplayImage(
					photo_caption_list.get(position).getPhoto_Url(), mContext,
					holder.img);
		} else {
			// With a null list only the image is set; the text views keep whatever the layout or a
			// recycled view holds.
			holder.img.setImageResource(R.drawable.slider_placerholder);
		}

		return vi;
	}

	int getPosition(int position) {
		return position;
	}
}
