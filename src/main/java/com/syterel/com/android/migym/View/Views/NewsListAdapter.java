/*
 * Presents news as a flat list that behaves as a tree: category rows expand and collapse in place,
 * and tapping an ordinary row opens NewsDetailActivity. The objects list holds the rows now shown
 * and is altered in place, while totalNewsList is the pool searched for a category's children by
 * category id. Expanding splices the children in right after their parent and records their count
 * in the parent's childLength; collapsing uses that count to take them out again, first removing
 * any open grandchildren. Each row's depth comes from its level, shown as invisible padding text
 * before the name.
 */
package com.syterel.com.android.migym.View.Views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Data.Info.NewsData;
import com.syterel.com.android.migym.Utility.CheckConnectivity;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.migym.memberme.R;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {
	Context context;
	LayoutInflater layoutInflator;
	/**
	 * Rows currently displayed, in display order; expanding and collapsing insert into and remove
	 * from this list directly.
	 */
	List<NewsData> objects;
	List<NewsData> totalNewsList;
	View view=null;
    int appTextColor;

    public NewsListAdapter(Context context, List<NewsData> objects, List<NewsData> items) {
        this.objects = objects;
        this.context = context;
        this.totalNewsList = items;
        layoutInflator = LayoutInflater.from(context);
        appTextColor = GymConfig.getInstance().getTheme_text_color();
        view = layoutInflator.inflate(R.layout.news_row_cell_multilevel, null);
    }

    /**
     * Placing view holder for exiting not to load full page of items each time
     * when we open a expand or close.
     */

    static class ViewHolder {
		LinearLayout linearLayoutRow;
		TextView txtName;
		TextView tvDummy;
		ImageView dropDownImage;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			final NewsData newsData=getItem(position);
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.news_row_cell_multilevel, null);
				ViewHolder holder = new ViewHolder();
				holder.linearLayoutRow = (LinearLayout) convertView.findViewById(R.id.row);
				holder.txtName = (TextView) convertView.findViewById(R.id.row_cell_text_multilevel);
				holder.txtName.setTextColor(appTextColor);
				holder.tvDummy = (TextView) convertView.findViewById(R.id.row_cell_text_dummy_multilevel);
				holder.dropDownImage = (ImageView) convertView.findViewById(R.id.row_cell_btn_multilevel);
				holder.linearLayoutRow.setBackgroundColor(Utilities.getPrimaryColor());
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// Category rows share one drop-down icon, turned 90 degrees while closed and upright
			// while open, with bold text; other rows get a right arrow and normal text. Every
			// branch sets the icon, rotation and typeface, because a recycled view keeps whatever
			// the previous row set.
			if (newsData.isCategory())
			{
				if(!newsData.isOpened()){
					holder.dropDownImage.setBackground(context.getResources().getDrawable(R.drawable.ic_list_drop_down));
					holder.dropDownImage.setRotation(90);
				}
				else {
					holder.dropDownImage.setBackground(context.getResources().getDrawable(R.drawable.ic_list_drop_down));
					holder.dropDownImage.setRotation(0);
				}
				holder.txtName.setTypeface(null, Typeface.BOLD);
			}
			else
			{
				holder.dropDownImage.setBackground(context.getResources().getDrawable(R.drawable.rightarrow_white));
				holder.dropDownImage.setRotation(0);
				holder.txtName.setTypeface(null, Typeface.NORMAL);

			}
			holder.dropDownImage.setTag(position);
			holder.txtName.setTag(position);
			holder.txtName.setText(newsData.getName());
			String dummy="";
			// Indentation: tvDummy is invisible but still takes up its width, which pushes the
			// name right. Level 2 runs the loop 4 times and gives eight dashes; level 0 gives an
			// empty string.
			int level = newsData.getLevel();
			for(int i=0;i<level*2;i++){
				dummy=dummy+"--";
			}
			holder.tvDummy.setText(""+dummy);
			holder.tvDummy.setVisibility(View.INVISIBLE);
			// Both the name and the icon call listClick, with isOpened read at click time rather
			// than when the row was bound.
			holder.txtName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listClick(newsData.isOpened(), newsData, position);
				}
			});
			holder.dropDownImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listClick(newsData.isOpened(), newsData, position);
				}
			});
		} catch (Exception e) {
			Log.d("Exception", "" + e.getMessage());
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return objects==null?0:objects.size();
	}
	@Override
	public NewsData getItem(int position) {
		return objects==null?null:objects.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}

    /**
     * Remove all the child which are collapsed
     * @param index postion of item in to remove
     */
    public void removeChilds(int index){
        // Recursive collapse of the row at index. Its childLength children sit directly after it,
        // so each pass looks at removeindex, clears that row's own open children first, then
        // removes it so the next sibling slides into the same slot. Example: a category at 3 with
        // childLength 2 whose first child, at 4, is open with one child at 5; the recursion
        // removes row 5, then row 4 goes, then the second child, now at 4. An exception stops the
        // loop and leaves the rows partly removed.
        int removeindex=index+1;
        try {
            for(int i=0;i<objects.get(removeindex - 1).getChildLength();i++){
                if(objects.get(removeindex).isOpened()) {
                    removeChilds(removeindex);
                }
                objects.get(removeindex).setIsOpened(false);
                objects.remove(removeindex);
            }
        } catch (Exception e) {
            Log.d("Errro=", "" + e.getMessage());
        }
    }

    /**
     * Function is expand or collapse the data once clicked on item
     * @param isOpened boolean which tell list is expanded or not
     * @param newsData instance to crate model object with hold the config of list
     * @param index item id in the arraylist.
     */
    public void listClick(boolean isOpened,NewsData newsData,int index){

    	 try {
    		 if(newsData.isCategory()){
			if (!isOpened) {
				 // getChildData also sets each child's level to the parent's level plus one, on
				 // the NewsData objects shared with totalNewsList.
				 List<NewsData> children= getChildData(objects.get(index).getId(),index);
				 objects.get(index).setIsOpened(true);
				 // The count is stored before any insert, so the collapse branch knows how many
				 // rows follow this parent.
				 objects.get(index).setChildLength(children.size());
				 if(children!=null && children.size()>0){
					 int addindex=index+1;
					 // Children go in one after another after the parent, in totalNewsList order;
					 // for example, a parent at 2 with three children puts them at 3, 4 and 5.
					 for(int i=0;i<children.size();i++){
						 objects.add(addindex, children.get(i));
						 addindex++;
					 }
				 }
            }
			else {
				 // Collapse mirrors removeChilds: each direct child is dropped at index + 1 after
				 // its own open subtree has been removed.
				 objects.get(index).setIsOpened(false);
				 int removeindex=index+1;
				 for(int i=0;i<objects.get(index).getChildLength();i++){
					 if(objects.get(removeindex).isOpened()) {
						 removeChilds(removeindex);
					 }
					 objects.get(removeindex).setIsOpened(false);
					 objects.remove(removeindex);
				 }
                 }
			notifyDataSetChanged();
    		 }else{
                startNewsDetailPage(newsData);
			}
		} catch (Exception e) {
			// The list is redrawn even on failure, so it matches whatever rows were already added
			// or removed.
			notifyDataSetChanged();
            Log.d("Error=",""+e.getMessage());
		}
    }

    private void startNewsDetailPage(NewsData newsData){

        // NewsDetailActivity.onCreate reads this item back through getSelectedNewsPageData. The
        // context must be an Activity for the transition cast below.
        GymManager.getInstance(context).setSelectedNewsPageData(newsData);
        Intent newsDetailPageIntent = new Intent(context, NewsDetailActivity.class);
        context.startActivity(newsDetailPageIntent);
        ((Activity)context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * Function used to get the Child at index
     * @param categoryId  category id of the child
     * @param index item id in the arraylist
     * @return the children of the category
     */

    private List<NewsData> getChildData(String categoryId,int index) {
		List<NewsData> childData = new ArrayList<NewsData>();
		// Linear scan over the whole pool; matches keep their totalNewsList order, and no match
		// gives an empty list.
		for(int i=0;i<totalNewsList.size();i++){
			if(totalNewsList.get(i).getCatagoryId().equals(categoryId)) {
				totalNewsList.get(i).setLevel(objects.get(index).getLevel() + 1);
				childData.add(totalNewsList.get(i));
			}
		}
		return childData;
	}

    private void showWebviewDialog(String message) {

        // With a connection, the HTML in message is shown in a cancelable dialog with no title, a
        // transparent window background and a close icon. Without one, an OK alert shows the
        // no_network string.
        CheckConnectivity check = new CheckConnectivity();
        Boolean connected = check.checkNow(context);
        if(connected == true){
            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.news_webview_dialog);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            WebView webView = (WebView)dialog.findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadData(message,"text/html","UTF-8");

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            ImageView ivClose = (ImageView)dialog.findViewById(R.id.iv_close);
            ivClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });

            dialog.setCancelable(true);
            dialog.show();
        }
        else{
            DialogUtils dialogUtils  = new DialogUtils(context);
            dialogUtils.createOkAlert( context.getResources().getString(R.string.no_network), "" );
        }


    }
	
}
