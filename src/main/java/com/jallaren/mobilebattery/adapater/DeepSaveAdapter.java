/*
 * Lists apps as rows with an icon, a label and a checkbox. Each row is recycled through a
 * ViewHolder kept as the view's tag. A checkbox change writes the enabled flag straight into the
 * AppInfo held in the shared list and posts CHECK_CHANGED on the default EventBus.
 */
package com.jallaren.mobilebattery.adapater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jallaren.mobilebattery.data.bean.AppInfo;
import com.jallaren.mobilebattery.utils.EventMsg;
import com.nqmobile.battery.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeepSaveAdapter extends BaseAdapter{
	private final Context context;
	private final List<AppInfo> items;
	public DeepSaveAdapter(Context context,List<AppInfo> items){
		this.context = context;
		this.items = items;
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
		ViewHolder holder ;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.app_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final AppInfo app =  items.get(position);
		// Apps without an icon fall back to the launcher icon.
		if(app.getIcon() == null) {
			holder.icon.setImageResource(R.mipmap.ic_launcher);
		}else{
			holder.icon.setImageDrawable(app.getIcon());
		}
		holder.name.setText(app.getLabel());
		// The listener is replaced before setChecked. So when a recycled row's box is set to this
		// app's state, the change goes to this app, with the value it already has, rather than to
		// the previous one. It still posts CHECK_CHANGED whenever the box actually flips.
		holder.cbk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				app.enabled = isChecked;
				EventBus.getDefault().post(EventMsg.CHECK_CHANGED);
			}
		});
		holder.cbk.setChecked(app.enabled);
		return convertView;
	}
	static class ViewHolder {
		@BindView(R.id.icon)
		ImageView icon;
		@BindView(R.id.name)
		TextView name;
		@BindView(R.id.cbk)
		CheckBox cbk;
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
