/*
 * Shows a drop-down popup for managing news channels (nodes) in three lists. The user's subscribed
 * channels sit in a draggable grid, other unsubscribed channels in a second grid, and special
 * channels in a list. show() loads all three lists from mainAct.mDB on a background thread and
 * swaps them in through the main-thread Handler; the three inner adapters read the outer list
 * fields directly, so replacing a field changes what its adapter draws. Each tap that moves a node
 * writes it to the database off the main thread, then edits the lists and saves the order through
 * NodeUtil on the main thread, with isAddOrDelete ignoring further moves until that finishes.
 * dismiss() either leaves edit mode or closes the popup, telling the fragment about order changes
 * and the chosen node.
 */
package com.talvotia.listen_news.channelmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.fragment.NewsFragment;
import com.talvotia.listen_news.userLog.UserLogUtil;
import com.talvotia.listen_news.utils.NodeUtil;
import com.talvotia.listen_news.view.DragGrid;
import com.talvotia.listen_news.view.OtherGridView;
import com.talvotia.listen_news.view.SpecialListView;
import com.talvotia.listen_sdk.app.bean.Node;

import java.util.ArrayList;

public class NodeManangerPullMenu implements OnClickListener{
	private PopupWindow popupWindow;
	public DragAdapter userAdapter;
	private OtherAdapter otherAdapter;
	private SpecialAdapter specialAdapter;
	private DragGrid userGridView;
	private OtherGridView otherGridView;
	private SpecialListView specialNode;
	private ArrayList<Node> otherNodeList=new ArrayList<Node>();
	private ArrayList<Node> userNodeList=new ArrayList<Node>();
	private ArrayList<Node> specialNodeList=new ArrayList<Node>();
	/**
	 * Static, so it is shared by every instance; while true the user grid shows delete icons and
	 * taps on user cells do nothing.
	 */
	public static boolean isEditState=false;
	private TextView finish;
	private TextView delete_order;
	private ImageView hide_iv;
	
	private NewsFragment newsFragment;
	private MainAct mainAct;
	private View belowView;
	/**
	 * Set by every add, delete or drag; dismiss() uses it to rebuild the fragment's channel view
	 * and log the saved order once.
	 */
	private boolean isOrderChanged=false;
	private Handler handler;
	/**
	 * Set before a background database write and cleared in the posted main-thread callback;
	 * clicks that arrive while it is true are dropped.
	 */
	private boolean isAddOrDelete=false;
	/**
	 * Channel tapped outside edit mode; dismiss() switches the fragment to it after 200 ms and
	 * then clears it.
	 */
	private Node nodeChoose=null;
	/**
	 * False for the first 1000 ms after show(), so dismiss() calls in that window are ignored.
	 */
	private boolean isAllowClose=false;
	
	/**
	 * initView() reads belowView.getHeight() to size the popup, so a view that has not been laid
	 * out yet yields a height of 0 and a full-height popup.
	 */
	public NodeManangerPullMenu(NewsFragment fragment,MainAct mainAct,View belowView){
		this.newsFragment=fragment;
		this.mainAct=mainAct;
		this.belowView=belowView;
		handler=new Handler();
		initView();
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		View contentView=LayoutInflater.from(mainAct).inflate(R.layout.node_manager_pull_menu_layout, null);
		userGridView=(DragGrid)contentView.findViewById(R.id.userGridView);
		otherGridView=(OtherGridView)contentView.findViewById(R.id.otherGridView);
		specialNode=(SpecialListView)contentView.findViewById(R.id.specialNode);
		finish=(TextView)contentView.findViewById(R.id.finish);
		delete_order=(TextView)contentView.findViewById(R.id.delete_order_text);
		hide_iv=(ImageView)contentView.findViewById(R.id.hide_iv);
		userAdapter=new DragAdapter();
		userGridView.setAdapter(userAdapter);
		otherAdapter=new OtherAdapter();
		otherGridView.setAdapter(otherAdapter);
		specialAdapter=new SpecialAdapter();
		specialNode.setAdapter(specialAdapter);
		
		// Enters edit mode: shows the finish button, hides the delete/order and close buttons, and
		// redraws so the delete icons appear.
		delete_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isEditState=true;
				finish.setVisibility(View.VISIBLE);
				delete_order.setVisibility(View.GONE);
				hide_iv.setVisibility(View.GONE);
				userAdapter.notifyDataSetChanged();
			}
		});
		hide_iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Leaves edit mode by reversing the button visibility set by delete_order and redrawing
		// without delete icons.
		finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish.setVisibility(View.GONE);
				delete_order.setVisibility(View.VISIBLE);
				hide_iv.setVisibility(View.VISIBLE);
				isEditState=false;
				userAdapter.notifyDataSetChanged();
			}
		});
		
	    // Full screen width, and screen height minus belowView's height so the popup fits beneath
	    // it.
	    popupWindow=new PopupWindow(contentView,MyApp.mWidth,MyApp.mHeight-belowView.getHeight(),true);
	    popupWindow.setTouchable(true);
	    popupWindow.setOutsideTouchable(true);
	    popupWindow.setFocusable(false);
	    popupWindow.setAnimationStyle(R.style.setting_dialog_popwinII_anim_style);
	    // Runs however the popup closes, outside touches included; it only resets the fragment's
	    // flag, so order and selection handling happen only in dismiss().
	    popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				NewsFragment.isShowNodeManagerPullMenu=false;
			}
		});
	    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Adapter for the subscribed channels; it reads and edits the outer userNodeList.
	 */
	public class DragAdapter extends  BaseAdapter  {
		
		private static final String TAG = "DragAdapter";
		/** 是否显示底部的ITEM*/
		private boolean isItemShow = false;
		/**
		 * Set by exchange() together with holdPosition; the next getView for holdPosition blanks
		 * that cell once and clears the flag.
		 */
		private boolean isChanged = false;
		private boolean isListChanged=false;
		/* 是否可见 */
		boolean isVisible = true;
		/** 要删除的position*/
		public int remove_position = -1;
		private ImageView icon_new;
		private TextView item_text;
		private ImageView delete;
		private int holdPosition;
		public ArrayList<Node> getNodeList(){
			return userNodeList;
		}

		@Override
		public int getCount() {
			return userNodeList == null ? 0 : userNodeList.size();
		}

		@Override
		public Node getItem(int position) {
			
			// Returns null when the list is empty or position is past its end.
			if(userNodeList!=null && userNodeList.size()!=0 && position< userNodeList.size()){
				return userNodeList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh cell is inflated on each call and convertView is not used, so the item_text,
			// icon_new and delete fields always point at the most recently built cell.
			View view = LayoutInflater.from(mainAct).inflate(R.layout.channel_item_user, null);
			final Node node = getItem(position);
			item_text=(TextView)view.findViewById(R.id.text_item);
			icon_new=(ImageView)view.findViewById(R.id.icon_new);
			delete=(ImageView)view.findViewById(R.id.delete);
			// The position is read back from this tag inside the background thread, not taken from
			// the captured parameter.
			delete.setTag(position);
			item_text.setText(node.nodename);
			if(position==0){
			    item_text.setBackgroundResource(R.drawable.subscribe_item_bg_gray);
			    item_text.setTextColor(Color.WHITE);
			}
			// Same effect as the delete/order button; returning false leaves the long press
			// unconsumed.
			view.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					isEditState=true;
					finish.setVisibility(View.VISIBLE);
					delete_order.setVisibility(View.GONE);
					hide_iv.setVisibility(View.GONE);
					notifyDataSetChanged();
					return false;
				}
			});
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// In edit mode a tap is ignored; otherwise the node is remembered and
					// dismiss() switches the fragment to it.
					if(isEditState){
						
					}else{
						nodeChoose=node;
						dismiss();
					}
				}
			});
			
			delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					if(isAddOrDelete){
						
					}else{
						isAddOrDelete=true;
						new Thread(new Runnable() {
							@Override
							public void run() {
							    final int position=(Integer)v.getTag();
							    final Node node=getItem(position);
							    
							    if(node!=null){
							    	// Marks the node unsubscribed with isselect "0" before passing
							    	// it to addNodeToEnd on the background thread.
							    	node.isselect="0";
							    	mainAct.mDB.addNodeToEnd(node);
							    	// List edits run on the main thread. Example: with [A,B,C],
							    	// deleting B at position 1 leaves [A,C], saves that order, and
							    	// returns B to the other or special list.
							    	handler.post(new Runnable() {
										@Override
										public void run() {
											// setRemove must come first because remove() deletes
											// the index stored in remove_position.
											userAdapter.setRemove(position);
						                    userAdapter.remove();
						                    NodeUtil.setNodeListOrder(mainAct,userNodeList);
						                    // Special nodes stay in their list, so it is reloaded
						                    // from the database to show B's new unselected state;
						                    // other nodes are appended to the other grid.
						                    if(isSpecialNode(node)){
						                    	specialNodeList=mainAct.mDB.getSpecialNodes();
						                    	specialAdapter.notifyDataSetChanged();
						                    }else{
						                    	otherAdapter.addItem(node);
						                    }
						                    
						                    isOrderChanged=true;
						                    isAddOrDelete=false;
						                    
										}
									});
							    }
							}
						}).start();
					}
				}
			});
			
			// Delete icons appear only in edit mode and never on position 0.
			if(isEditState && position!=0){
				delete.setVisibility(View.VISIBLE);
			}else{
				delete.setVisibility(View.GONE);
			}
		
			// Blanks the cell the dragged item was just dropped on, unless the drop item is being
			// shown.
			if(isChanged&&(position==holdPosition)&&!isItemShow){
				item_text.setText("");
				item_text.setSelected(true);
				item_text.setEnabled(true);
				isChanged = false;
			}
			
			// When isVisible is false, the last cell is drawn with empty text.
			if(!isVisible && (position==-1+userNodeList.size())){
				item_text.setText("");
				item_text.setSelected(true);
				item_text.setEnabled(true);
			}
			// Blanks the cell queued for removal between setRemove() and remove().
			if(remove_position == position){
				item_text.setText("");
			}
			
			return view;
		}
		
		public void addItem(Node node){
			userNodeList.add(node);
			isListChanged=true;
			notifyDataSetChanged();
		}

		/** 拖动变更frame */
		public void exchange(int dragPostion, int dropPostion) {
			// Drops outside the list are ignored. Moving down from 1 to 3 in [A,B,C,D]: insert B
			// at 4 giving [A,B,C,D,B], then remove index 1 giving [A,C,D,B]. Moving up from 3 to
			// 1: insert D at 1 giving [A,D,B,C,D], then remove index 4 giving [A,D,B,C].
			if(dropPostion>=0&&dropPostion<userNodeList.size()){
				holdPosition = dropPostion;
				Node dragItem = getItem(dragPostion);
				if (dragPostion < dropPostion) {
					userNodeList.add(dropPostion + 1, dragItem);
					userNodeList.remove(dragPostion);
				} else {
					userNodeList.add(dropPostion, dragItem);
					userNodeList.remove(dragPostion + 1);
				}
				isChanged = true;
				isListChanged=true;
				notifyDataSetChanged();
				// The new order is saved on every swap, not only when the popup closes.
				NodeUtil.setNodeListOrder(mainAct,userNodeList);
				isOrderChanged=true;
			}
			
		}
		
		/** 设置拖动容器是否显示Item */
		public void setShowDropItem(boolean show) {
			isItemShow = show;
		}

		public void setRemove(int position) {
			remove_position = position;
			notifyDataSetChanged();
		}
		/**
		 * Relies on setRemove() having stored a valid index; called with remove_position at -1,
		 * ArrayList.remove throws IndexOutOfBoundsException.
		 */
		public void remove() {
			userNodeList.remove(remove_position);
			remove_position = -1;
			isListChanged=true;
			notifyDataSetChanged();
		}
		
		public boolean isVisible() {
			return isVisible;
		}

		public void setVisible(boolean visible) {
			isVisible = visible;
		}
		
		public boolean isListChanged(){
			return isListChanged;
		}

	}
	
	/**
	 * Adapter for unsubscribed, non-special channels, backed by the outer otherNodeList.
	 */
	public class OtherAdapter extends BaseAdapter {
		private ImageView icon_new;
		private TextView item_text;
		/* 是否可见 */
		boolean isVisible = true;
		/** 要删除的position */
		public int remove_position = -1;

		@Override
		public int getCount() {
			return otherNodeList == null ? 0 : otherNodeList.size();
		}

		@Override
		public Node getItem(int position) {
			if (otherNodeList != null && otherNodeList.size() != 0 && position < otherNodeList.size()) {
				return otherNodeList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = LayoutInflater.from(mainAct).inflate(R.layout.channel_item, null);
			item_text = (TextView) view.findViewById(R.id.text_item);
			icon_new = (ImageView) view.findViewById(R.id.icon_new);
			final Node node = getItem(position);
			item_text.setText(node.nodename);
			// The "new" badge is shown only when isNew is exactly "yes".
			if (node.isNew.equals("yes")) {
				icon_new.setVisibility(View.VISIBLE);
			}
			// The background thread reads the position back from this tag.
			view.setTag(position);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					if(isAddOrDelete){
					}else{
						isAddOrDelete=true;
						new Thread(new Runnable() {
							@Override
							public void run() {
								
								final int position=(Integer)v.getTag();
								final Node node=getItem(position);
								if(node!=null){
									// Subscribes the node and clears its badge before the database
									// write.
									node.isselect="1";
									node.isNew="no";
									mainAct.mDB.addNodeToEnd(node);
									handler.post(new Runnable() {
										@Override
										public void run() {
											// Removes the node from this grid and appends it to
											// the end of the user grid; for example, tapping X in
											// [X,Y] leaves [Y] and turns [A,B] into [A,B,X], and
											// that order is saved.
											otherAdapter.setRemove(position);
											otherAdapter.remove();
											userAdapter.addItem(node);
											NodeUtil.setNodeListOrder(mainAct,userNodeList);
											
											isOrderChanged=true;
											isAddOrDelete=false;
										}
									});
								}
							}
						}).start();
					}
					
				}
			});

			// When isVisible is false, the last cell is drawn with empty text.
			if (!isVisible && (position == -1 + otherNodeList.size())) {
				item_text.setText("");
			}
			if (remove_position == position) {
				item_text.setText("");
			}
			return view;
		}
		
		public void addItem(Node node){
			otherNodeList.add(node);
			notifyDataSetChanged();
		}
		
		public void setRemove(int position) {
			remove_position = position;
			notifyDataSetChanged();
		}
		public void remove() {
			otherNodeList.remove(remove_position);
			remove_position = -1;
			notifyDataSetChanged();
		}
	}
	/**
	 * Adapter for special channels; subscribed ones stay listed but are greyed out and ignore
	 * taps.
	 */
	public class SpecialAdapter extends BaseAdapter {
		private ImageView icon_new;
		private TextView node_title;
		private TextView node_des;
		
		@Override
		public int getCount() {
			return specialNodeList == null ? 0 : specialNodeList.size();
		}

		@Override
		public Node getItem(int position) {
			if (specialNodeList!= null && specialNodeList.size() != 0 && position < specialNodeList.size()) {
				return specialNodeList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = LayoutInflater.from(mainAct).inflate(R.layout.special_channel_item, null);
			node_title=(TextView)view.findViewById(R.id.node_title);
			node_des=(TextView)view.findViewById(R.id.node_des);
			icon_new = (ImageView) view.findViewById(R.id.icon_new);
			final Node node=getItem(position);
			node_title.setText(node.nodename);
			node_des.setText(node.noderemark);
			
			if (node.isNew.equals("yes")) {
				icon_new.setVisibility(View.VISIBLE);
			}
			// isselect "1" means subscribed, drawn in grey.
			if(node.isselect.equals("1")){
				node_title.setTextColor(mainAct.getResources().getColor(R.color.text_color_qianhui_a3a4a4));
				node_des.setTextColor(mainAct.getResources().getColor(R.color.text_color_qianhui_a3a4a4));
			}
			node_title.setTag(position);
			// Only the title is clickable; the check below skips subscribed nodes and drops taps
			// while another move is running.
			node_title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final int position=(Integer)v.getTag();
					final Node node=getItem(position);
					if(node!=null && !node.isselect.equals("1") && !isAddOrDelete){
						isAddOrDelete=true;
						new Thread(new Runnable() {
							@Override
							public void run() {
								
								node.isselect="1";
								node.isNew="no";
								mainAct.mDB.addNodeToEnd(node);
								handler.post(new Runnable() {
									@Override
									public void run() {
										// The node object was changed in place, so redrawing greys
										// it without reloading the list.
										notifyDataSetChanged();
										userAdapter.addItem(node);
										NodeUtil.setNodeListOrder(mainAct,userNodeList);
										isOrderChanged=true;
										isAddOrDelete=false;
									}
								});
							}
						}).start();
						
					}
					
					
				}
			});

			return view;
		}

	}
	
	/**
	 * 显示popupwindow
	 */
	public void show(){
		// Reopens the 1000 ms window in which dismiss() is ignored.
		isAllowClose=false;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isAllowClose=true;
			}
		}, 1000);
		// Database reads and the saved reorder of the user list run off the main thread; only the
		// field swap below is posted back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<Node> users = mainAct.mDB.getUserNodes();
				NodeUtil.reorderNodeList(mainAct,users);
				final ArrayList<Node> others = mainAct.mDB.getOtherNodes();
				final ArrayList<Node> specials=mainAct.mDB.getSpecialNodes();
				// The list fields are replaced rather than filled, so the adapters draw the new
				// lists on the notify calls that follow.
				handler.post(new Runnable() {
					@Override
					public void run() {
						userNodeList = users;
						otherNodeList = others;
						specialNodeList = specials;
						userAdapter.notifyDataSetChanged();
						otherAdapter.notifyDataSetChanged();
						specialAdapter.notifyDataSetChanged();
					}
				});
				
			}
		}).start();
		// Shown at once; until the post above runs, the adapters still draw the previous lists,
		// which start empty.
		popupWindow.showAsDropDown(belowView, 0, 0);
	}
	
	/**
	 * 隐藏popupwindow
	 */
	public void dismiss(){
		// Has no effect during the first second after show().
		if(isAllowClose){
			//编辑模式下只退出编辑模式
			if(isEditState){
				isEditState=false;
				userAdapter.notifyDataSetChanged();
			}else{
				//更改频道列表，通知fragment，数据相应变化
				if(isOrderChanged){
					// Rebuilds the fragment's channels, then logs the order string stored under
					// "nodeString" in the "NodeListOrder" preferences, with "null" as the default.
					newsFragment.setChannelViewWithoutChooseNode();
					isOrderChanged=false;
					SharedPreferences mySharedPreferences=mainAct.getSharedPreferences("NodeListOrder", Activity.MODE_PRIVATE);
					String nodeString=mySharedPreferences.getString("nodeString", "null");
					UserLogUtil.saveSortLog(mainAct, nodeString);
				}
				//有选中的node则切换到该node，否则保持当前node
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(nodeChoose!=null){
							newsFragment.setNodeItem(nodeChoose.nodeid);
							nodeChoose=null;
						}else{
							newsFragment.setNodeItem(newsFragment.nodeid);
						}
						popupWindow.dismiss();
					}
				}, 200);
			}
		}
	}
	
	/**
	 * 判断是否为特殊栏目
	 * @param node
	 * @return
	 */
	public boolean isSpecialNode(Node node){
		// A domaintype of "3" counts as special; this decides whether a removed user node goes
		// back to the special list or the other grid.
		if(node.domaintype.equals("3")){
			return true;
		}else{
			return false;
		}
	}


}
