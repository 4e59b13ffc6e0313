/*
 * Each page is a new ImageView decoded in full from its file and wrapped in a PhotoViewAttacher
 * for zoom and tap. Because getItemPosition returns POSITION_NONE, the pager drops every page on
 * notifyDataSetChanged and calls instantiateItem again. Page order therefore always follows the
 * current path list.
 */
package com.lanvitia.imos.adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvitia.imos.phoneview.PhotoViewAttacher;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * One zoomable image per page, read from the shared path list. Pages are rebuilt on each
 * notifyDataSetChanged, so a deleted image drops out.
 */
public class ImageBrowserAdaptor extends PagerAdapter {

	private Context mContext;
	/**
	 * Held by reference: the owner removes a path, then calls notifyDataSetChanged.
	 */
	private ArrayList<String> mImagePaths;
	private PhotoViewAttacher.OnViewTapListener mOnViewTapListener;

	public ImageBrowserAdaptor(Context context, ArrayList<String> imagePaths) {
		mContext = context;
		mImagePaths = imagePaths;
	}

	/**
	 * Only pages built after this call get the listener; pages already built keep the one they
	 * had.
	 */
	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		mOnViewTapListener = listener;
	}

	@Override
	public int getCount() {
		return mImagePaths.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		// A null from decode leaves the page empty instead of failing.
		imageView.setImageBitmap(decode(mImagePaths.get(position)));
		PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
		attacher.setOnViewTapListener(mOnViewTapListener);
		// The image fills the whole page.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	/** The picture file read as a stream; null if it cannot be read. */
	private static Bitmap decode(String path) {
		try (InputStream in = new FileInputStream(path)) {
			// decodeStream gives null for data it cannot decode; try-with-resources closes the
			// stream either way.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
