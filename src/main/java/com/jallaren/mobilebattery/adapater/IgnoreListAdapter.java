/*
 * Shows apps for the ignore list in one of two modes. In remove mode each row's button takes the
 * app off the white list; otherwise it adds the app. In both cases the row is dropped from the
 * backing list at once. The context must be an IgnoreListActivity in remove mode and an
 * IgnoreListAddActivity otherwise, because the click casts it to refresh the empty-list tips and
 * show a toast.
 */
package com.jallaren.mobilebattery.adapater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jallaren.mobilebattery.activity.normal.IgnoreListActivity;
import com.jallaren.mobilebattery.activity.normal.IgnoreListAddActivity;
import com.jallaren.mobilebattery.data.bean.AppInfo;
import com.jallaren.mobilebattery.settings.AppIntentHelper;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.nqmobile.battery.R;

import java.util.List;

public class IgnoreListAdapter extends BaseAdapter {
	private Context context;
	private List<AppInfo> items;
	/**
	 * Fixed at construction. It chooses both the button text and what a click does.
	 */
	private final boolean isRemoveMode;
	public IgnoreListAdapter(Context context,List<AppInfo> items,boolean isRemoveMode){
		this.context = context;
		this.items = items;
		this.isRemoveMode = isRemoveMode;
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.ignore_list_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final AppInfo app = items.get(position);
		// A null icon is replaced by the launcher drawable.
		holder.img.setImageDrawable(app.getIcon() == null ? context.getResources().getDrawable(R.mipmap.ic_launcher) : app.getIcon());
		holder.title.setText(app.getLabel());
		if(isRemoveMode){
			holder.button.setText(R.string.remove);
		}else{
			holder.button.setText(R.string.add);
		}
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row is removed from the list and redrawn first. The settings calls below use
				// the captured app object, not the position.
				items.remove(position);
				notifyDataSetChanged();
				//remove mode, take the app off the white list
				if(isRemoveMode){
					SettingsHelper.removeWhiteApp(app.packageName, context);
					//if this app is a protected app, then add it to the black list
					if(AppIntentHelper.isProtectedApp(context, app.packageName)){
						SettingsHelper.addBlackWhite(context, app.packageName);
					}
					((IgnoreListActivity)context).updateEmptyTips();
					((IgnoreListActivity)context).showRemovedToast(app.getLabel());
				}else{
					if(AppIntentHelper.isProtectedApp(context, app.packageName)){
						SettingsHelper.removeBlackWhite(context, app.packageName);
					}
					SettingsHelper.addWhiteApp(app.packageName, context);
					((IgnoreListAddActivity)context).updateEmptyTips();
					((IgnoreListAddActivity)context).showAddedToast(app.getLabel());
				}
			}
		});
		return convertView;
	}
	static class ViewHolder{
		@BindView(R.id.img)
		ImageView img;
		@BindView(R.id.title)
		TextView title;
		@BindView(R.id.remove)
		Button button;
		ViewHolder(View view){
			ButterKnife.bind(this,view);
		}
	}
}
