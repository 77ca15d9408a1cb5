package com.jallaren.mobilebattery.adapater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jallaren.mobilebattery.activity.normal.EditModeActivity;
import com.jallaren.mobilebattery.activity.normal.ModeListActivity;
import com.jallaren.mobilebattery.data.bean.BatteryModeItem;
import com.jallaren.mobilebattery.materialdesign.widget.WarnDialog;
import com.jallaren.mobilebattery.utils.FileLogger;
import com.jallaren.mobilebattery.utils.ModeUtils;
import com.nqmobile.battery.R;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Lists the stored battery modes followed by one extra "add" row that opens the mode editor.
 * Preset modes (type 0) open a dialog; confirming it makes that mode the only selected one, saves
 * every mode, applies it and notifies ModeListActivity. MODE_TYPE_MY_MODE rows open the editor.
 * All other rows can also be deleted, unless they are selected. The context must be an Activity,
 * and a ModeListActivity for the apply path, because the clicks cast it.
 */
public class ModeListAdapter extends BaseAdapter {
	private List<BatteryModeItem> modes;
	private Context context;
	LayoutInflater inflater;
	private final int typeItem = 0;
	private final int typeAdd = 1;
	public ModeListAdapter(List<BatteryModeItem> modes, Context context) {
		this.modes = modes;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getViewTypeCount() {
		// Two view types give the ListView separate recycling pools, so the add row is never
		// handed an item layout as convertView, nor the reverse.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// With 3 modes, positions 0 to 2 are mode rows and position 3 is the add row.
		return position == modes.size() ? typeAdd : typeItem;
	}
	
	@Override
	public int getCount() {
		return modes.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the add row and for any position outside the list.
		return position >= 0 && position < modes.size() ? modes.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// The last row is the "add mode" row, the others show the stored modes.
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(getItemViewType(position) == typeAdd){
			if(convertView == null) 
				convertView = inflater.inflate(R.layout.mode_list_add, parent, false);
			// The listener is set on every bind. It starts the editor with mode_type 1 and request
			// code 1, while startEditMode uses 0 for both.
			convertView.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,EditModeActivity.class);
					intent.putExtra("mode_type", 1);
					((Activity)context).startActivityForResult(intent, 1);
				}
			});
		}else{
			ViewHolder holder = null;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.mode_list_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final BatteryModeItem mode = modes.get(position);
			// The selected flag drives three things: the icon, the container's selected state and
			// the name colour.
			holder.icon.setImageResource(mode.isSelected() ? R.drawable.mode_list_selected : R.drawable.mode_list_select);
			holder.container.setSelected(mode.isSelected());
			holder.modeName.setTextColor(context.getResources().getColor(mode.isSelected() ? R.color.mode_selected : R.color.mode_not_selected));
			// A stored name is used if it is not empty; otherwise the name string resource is.
			if(TextUtils.isEmpty(mode.getName())){
				holder.modeName.setText(mode.getNameId());
			}else{
				holder.modeName.setText(mode.getName());
			}
			// Rows are recycled, so a description hidden for a user mode shows again here.
			holder.detail.setVisibility(View.VISIBLE);
			if(mode.getType() == 0){
				//preset mode, can only be selected
				FileLogger.logTaggedMessage("mode_save", position + "--" + context.getString(mode.getNameId()) + "--" + context.getString(mode.getDetails()));
				// Preset rows hide the second button. Its old listener may remain on a recycled
				// row, but the button is not visible.
				holder.detail.setText(mode.getDetails());
				holder.rlSecond.setVisibility(View.GONE);
				holder.first.setImageResource(R.drawable.home_more);
				// Every branch sets the rlFirst listener again, because a row recycled from
				// another mode type still carries that type's listener.
				holder.rlFirst.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final WarnDialog dialog = new WarnDialog(context, R.layout.save_mode_default_layout);
						dialog.show();
						ModeUtils.bindModeDialog(dialog, mode, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Each mode is compared with equals. Only the confirmed mode ends
								// up selected, and every mode is saved, so the stored flags match
								// the list.
								for(BatteryModeItem item:modes){
									if(item.equals(mode)){
										item.setSelected(true);
									}else{
										item.setSelected(false);
									}
									item.save();
								}
								// The steps run in this order: redraw with the new selection,
								// apply the mode, update the activity, then close the dialog.
								notifyDataSetChanged();
								ModeUtils.applyMode(mode,context);				
								((ModeListActivity)context).onBatteryChanged();
								((ModeListActivity)context).showSelectedMode(mode);
								dialog.dismiss();
							}
						
						});
					}
				});
			}else if(mode.getType() == BatteryModeItem.MODE_TYPE_MY_MODE){
				//editable preset mode
				holder.detail.setText(mode.getDetails());
				holder.rlSecond.setVisibility(View.GONE);
				holder.first.setImageResource(R.drawable.mode_list_edit);
				holder.rlFirst.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startEditMode(mode);
					}
				});
			}else{
				//user added mode, can be edited and deleted
				holder.detail.setVisibility(View.GONE);
				holder.first.setImageResource(R.drawable.mode_list_edit);
				holder.second.setImageResource(R.drawable.mode_list_delete);
				holder.rlSecond.setVisibility(View.VISIBLE);
				holder.rlFirst.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startEditMode(mode);
					}
				});
				holder.rlSecond.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//current mode cannot deleted
						if(mode.isSelected()){
							Toast.makeText(context, R.string.mode_cannot_deleted, Toast.LENGTH_SHORT).show();
						}else{
							final WarnDialog dialog = new WarnDialog(context, R.layout.mode_delete_warn_dialog);
							dialog.show();
							dialog.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The mode is deleted from the database by id and then from
									// the in-memory list, so the two stay in step before the
									// redraw.
									DataSupport.delete(BatteryModeItem.class, mode.getId());
									modes.remove(mode);
									notifyDataSetChanged();
									dialog.dismiss();
								}
							});
							dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});
						}
					}
				});
			}
		}
		return convertView;
	}
	
	//intent to edit mode activity
	private void startEditMode(BatteryModeItem mode) {
		Intent intent = new Intent(context,EditModeActivity.class);
		// The editor receives the mode's id under extra_mode_edited, with mode_type 0 and request
		// code 0.
		intent.putExtra("extra_mode_edited", mode.getId());
		intent.putExtra("mode_type", 0);
		((Activity)context).startActivityForResult(intent, 0);
	}

	static class ViewHolder{
		@BindView(R.id.mode_name)
		TextView modeName;
		@BindView(R.id.detail)
		TextView detail;
		@BindView(R.id.first)
		ImageView first;
		@BindView(R.id.second)
		ImageView second;
		@BindView(R.id.rl_first)
		View rlFirst;
		@BindView(R.id.rl_second)
		View rlSecond;
		@BindView(R.id.mode_icon)
		ImageView icon;
		@BindView(R.id.container)
		View container;
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
