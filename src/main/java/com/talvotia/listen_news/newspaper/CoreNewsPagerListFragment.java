/*
 * Shows one column's news as a paged, pull-to-refresh list, with a cached first page and
 * background loading. The Column comes from the fragment arguments and picks one of three adapters
 * and parsers: a special-topic list, a picture set, or a general column list. After the view is
 * built, a worker thread reloads the cached first page from a private file named by the column's
 * classid. It then messages handler, which starts GetListDataTask when there is no data or the
 * column's last refresh is missing or more than 30 seconds old. GetListDataTask replaces the list
 * and rewrites the cache for page 0, or appends later pages. pagerindex and Isflipping tie the
 * footer click, scroll-to-bottom and task results together; the file also handles a download
 * button and background audio downloads.
 */
package com.talvotia.listen_news.newspaper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AbsListView.RecyclerListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.core.task.GetTodayReccolumnXmlTask;
import com.talvotia.listen_news.entity.Column;
import com.talvotia.listen_news.entity.News;
import com.talvotia.listen_news.net.HttpUtils;
import com.talvotia.listen_news.net.NetUtils;
import com.talvotia.listen_news.fragment.NewsDetailFragment;
import com.talvotia.listen_news.newsdetials.SpecialDetailFragment;
import com.talvotia.listen_news.newspaper.parser.Newspager_classlist_Parser;
import com.talvotia.listen_news.newspaper.parser.Newspager_columnlist_Parser;
import com.talvotia.listen_news.piclist.PicSetAdapter;
import com.talvotia.listen_news.piclist.PicSetAdapter.Holder;
import com.talvotia.listen_news.player.PlayItem;
import com.talvotia.listen_news.task.DownloadAudioTask;
import com.talvotia.listen_news.utils.MyConstants;
import com.talvotia.listen_news.utils.XmlParser;
import com.talvotia.listen_news.widget.NavigationView;
import com.talvotia.listen_news.widget.RefreshableListView;
import com.talvotia.listen_news.widget.RefreshableListView.OnRefreshListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Implements OnClickListener so that, for module "1" columns, it can register itself through
 * nv.setOnclickListener(1, this); onClick reacts only to R.id.btn2.
 */
public class CoreNewsPagerListFragment extends Fragment implements OnClickListener {
	private final String TAG = "CoreNewsPagerListFragment";
	private MainActivity _context;
	private SlidingMenu sm;
	private Column _column;
	private RefreshableListView listview;
	/**
	 * Created only when null in onCreateView, so a recreated view reuses this adapter and its
	 * list, and onActivityCreated skips the cache reload when that list is not empty.
	 */
	public MyBaseAdapter<News> adapter;
	/**
	 * Holds the last parsed batch and is written from worker threads. The runnables posted to the
	 * UI thread read this field when they run, not at the moment they are posted.
	 */
	private ArrayList<News> _data;
	private String Url;
	/**
	 * Incremented before each next-page request and reset to 0 by refreshes. A failed next page
	 * rolls it back only if no other trigger has changed it since.
	 */
	public int pagerindex = 0;// 当前页码
	private View footerView;
	public View _view;
	/**
	 * These three are copied from onScroll and used to detect that the last row is visible when
	 * scrolling stops.
	 */
	private int _firstVisibleItem;
	private int _visibleItemCount;
	private int _totalItemCount;
	private TextView footerTextView;
	private ProgressBar footer_pb;
	/**
	 * Time of the last download-button press, used for the 4-second repeat guard in onClick.
	 */
	private long clickTime = 0l;// 按钮快速点击
	/**
	 * True while a next-page task is pending. It blocks scroll-triggered loads and is cleared by
	 * that task's page>0 branches.
	 */
	private boolean Isflipping = false; // 是否正在翻页加载
	/**
	 * Set for refreshes not started by the pull gesture. The next finished task clears it instead
	 * of calling listview.completeRefreshing(), once.
	 */
	public boolean isFirstRefresh = false;
	/**
	 * Records _firstVisibleItem when an ordinary article is opened.
	 */
	private int back_index = 0;
	private int FragmentType;//0_普通分页Fragment，1_专题Fragment
	/**
	 * 0 while a fling is under way, 1 after scrolling stops or a pull refresh starts.
	 */
	int isRefreshing = 1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("childonActivityCreated");
		// onActivityCreated runs after onCreateView, so _context and _column are already set here.
		// getModule() must not be null, because equals is called on it.
		sm = _context.get_slidingMenu();
		NavigationView nv = _context.get_navView();
		if (_column.getModule().equals("1")) {
			nv.setTitle("新闻");
			nv.getBtn0().setVisibility(View.VISIBLE);
			nv.getBtn1().setVisibility(View.VISIBLE);
			nv.getBtn2().setVisibility(View.GONE);
			nv.getBtn3().setVisibility(View.VISIBLE);
			nv.setOnclickListener(1, this);
		} else if (_column.getModule().equals("2")) {
			nv.setTitle("图集");
			nv.getBtn0().setVisibility(View.VISIBLE);
			nv.getBtn1().setVisibility(View.GONE);
			nv.getBtn2().setVisibility(View.GONE);
			nv.getBtn3().setVisibility(View.VISIBLE);
		} else if (_column.getModule().equals("3")) {
			nv.setTitle("有点意思");
			nv.getBtn0().setVisibility(View.VISIBLE);
			nv.getBtn1().setVisibility(View.GONE);
			nv.getBtn2().setVisibility(View.GONE);
			nv.getBtn3().setVisibility(View.VISIBLE);
		}
		//从文件中取数据显示（列表被销毁后重新创建显示）
		new Thread() {
			// Runs off the UI thread because reading the file and parsing XML can block. The
			// message at the end is sent whether or not the cache loaded.
			public void run() {
				// Skips the cache when the retained adapter already has rows, for example when the
				// view was destroyed and recreated.
				if (adapter == null || adapter.getList().isEmpty()) {
					InputStream in = null;
					try {
						in = _context.openFileInput(_column.getClassid());
						// openFileInput throws when no cache file exists yet, for example on first
						// use of a column. That exception is logged below, and control still
						// reaches the handler message.
						if (in != null) {
							// Same three-way choice as in onCreateView and GetListDataTask:
							// layouttype "1" is a special-topic list, layouttype "0" with module
							// "2" is a picture set, and everything else is a column list.
							if("1".equals(_column.getLayouttype())){//专题，栏目标题列表
								Newspager_classlist_Parser parser = new Newspager_classlist_Parser();
								_data = (ArrayList<News>) parser.parseMulti(in);
							}else if("0".equals(_column.getLayouttype()) && _column.getModule().equals("2")){//图集
								_data=XmlParser.parserXmlPicSet(HttpUtils.convertStream2String1(in));
							}else{
								Newspager_columnlist_Parser parser = new Newspager_columnlist_Parser();
								_data = (ArrayList<News>) parser.parseMulti(in);	
							}
							// Adapter changes are posted to the UI thread because they drive the
							// ListView.
							if (adapter != null && _data != null && _data.size() > 0) {
								_context.runOnUiThread(new Runnable() {
									public void run() {
										adapter.setList(_data);
										adapter.notifyDataSetChanged();
									}
								});
							}
						}
					} catch (Exception e) {
						Log.d(TAG, "get my rss data error: " + e.getMessage());
					} finally {
						try {
							if (in != null) {
								in.close();
								in = null;
							}
						} catch (Exception e2) {
							Log.d(TAG, "get my rss data (close stream) error: " + e2.getMessage());
						}
					}
				}
				// handler is bound to the looper of the thread that constructed the fragment, so
				// its decision to fetch runs there.
				handler.sendEmptyMessage(0);
			};
		}.start();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 System.out.println("childonCreateView");

		// The host activity must be a MainActivity, and the arguments must carry a serializable
		// Column under "Column".
		_context = (MainActivity) getActivity();
		_column = (Column) getArguments().getSerializable("Column");
		// The adapter is chosen once per fragment instance; FragmentType is 0 for picture sets and
		// general lists and 1 for special topics.
		if("0".equals(_column.getLayouttype()) && _column.getModule().equals("2")){//图集
			if(adapter==null) adapter = new PicSetAdapter(_context, _column);
			FragmentType=0;
		}else if (_column.getLayouttype().equals("0")){//栏目列表
			if (adapter == null) adapter = new NewsPagerListGeneralAdapter(_context, _column);
			FragmentType=0;
		}else{//专题
			if(adapter==null){
				adapter=new NewsPagerListSpecialAdapter(_context);
			}
			FragmentType=1;
		}
		_view = inflater.inflate(R.layout.core_newslist_layout, null);
		 listview = (RefreshableListView) _view.findViewById(R.id.newspaper_listview);
		 listview.setAdapter(adapter);
		 footerView=inflater.inflate(R.layout.refreshable_list_footer, null);
		 footerTextView = (TextView) footerView.findViewById(R.id.list_footer_loadmore_text);
		 footer_pb = (ProgressBar) footerView.findViewById(R.id.list_footer_loadmore_progress);
		// A restored list gets the footer only if it holds exactly 16 items; after a load,
		// GetListDataTask re-adds it for 16 or more.
		if(adapter.getList().size() == 16)
			listview.addFooterView(footerView);
		 listview.NewsPagerfragment = this;
		// 设置>翻页
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Footer click asks for the next page. Unlike the scroll path, it starts a task
				// without checking Isflipping.
				Isflipping = true;
				pagerindex++; 
				new GetListDataTask().execute(); // 执行自己写的AsyncTask完成刷新列表
				System.out.println("进入翻页");
				footerTextView.setText("加载更多");
				footer_pb.setVisibility(View.VISIBLE);
			}
		});
		// 设置 >刷新
		listview.setOnRefreshListener(new OnRefreshListener() { // 设置数据监听，手指滑动到头部自动出发刷新
					@Override
					public void onRefresh(RefreshableListView listView) {
						
						// Pull refresh goes back to page 0, so the task replaces the whole list
						// and rewrites the cache file.
						pagerindex =0;
						new GetListDataTask().execute(); // 执行自己写的AsyncTask完成刷新列表
						// 把底部改成加载更多
						footerTextView.setText("加载更多");
						footer_pb.setVisibility(View.VISIBLE);
						isRefreshing= 1;
					}
				});
		// 设置条目监听
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A row opens as a special topic when its articletype is "1" or getNc() is
				// non-null; otherwise it opens as an ordinary article.
				if((adapter.getList().get(arg2) != null && "1".equals(adapter.getList().get(arg2).getArticletpye()))||(adapter.getList().get(arg2).getNc()!=null)){//专题新闻
					Fragment f = new SpecialDetailFragment(adapter.getList().get(arg2));
					_context.pushFragment(f);
				} else {//普通新闻
					Fragment f = new NewsDetailFragment();
					Bundle b = new Bundle();
					News _new = adapter.getList().get(arg2);
					// The detail URL is the first configured XML domain followed by the row's
					// relative titleurl.
					b.putString("newsurl", MyApplication._config.getXmldomain().getFirst() + adapter.getList().get(arg2).getTitleurl());
					b.putSerializable("news", _new);
					f.setArguments(b);
					_context.pushFragment(f);
					back_index = _firstVisibleItem;
				}
			}
		});
		//滚动条监听
		listview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				if (arg1 == OnScrollListener.SCROLL_STATE_IDLE) {// 当停止滚动时
					// Example: first visible 10, visible count 6, total 16 gives 10+6 == 16, so
					// the next page is requested, but only when no other page load is pending.
					if ((_firstVisibleItem + _visibleItemCount == _totalItemCount) && !Isflipping) {// 滚动到底部且未在翻页时加载下一页
						Isflipping = true;
						pagerindex++;
						new GetListDataTask().execute(); // 执行自己写的AsyncTask完成刷新列表
						System.out.println("进入翻页");
						footerTextView.setText("加载更多");
						footer_pb.setVisibility(View.VISIBLE);
					}
					isRefreshing= 1;// 滚动停止后修改可刷新
				}
				if(arg1==OnScrollListener.SCROLL_STATE_FLING){
					isRefreshing= 0;
				}
			}
			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				_firstVisibleItem = firstVisibleItem;
				_visibleItemCount = visibleItemCount;
				_totalItemCount = totalItemCount;
			}
		});
		listview.setRecyclerListener(new RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View arg0) {
				if(_column.getModule().equals("2")){
					Holder tag=(Holder) arg0.getTag();
				}else if(_column.getClassname().equals("专题")){
					
				}
			}
		});
		return _view;
	}


	/**
	 * Loads one page. doInBackground fetches the text, and onPostExecute ends the refresh
	 * animation and hands caching, parsing and list updates to a new thread that posts UI work
	 * back through runOnUiThread.
	 */
	class GetListDataTask extends AsyncTask<Void, Void, String> {
		/**
		 * Captured when the task is constructed, before execute, so later changes to pagerindex do
		 * not change which page this task fetches or handles.
		 */
		private final int page = pagerindex;
		@Override
		protected String doInBackground(Void... params) {
			String Url=null;
			String result=null;
			// Page 0 uses classurl unchanged. For page n the text from the last dot onward becomes
			// "p" + n + ".html", so ".../list.html" with page 2 becomes ".../listp2.html".
			if (page == 0) {
				Url = MyApplication._config.getXmldomain().getFirst() + _column.getClassurl();
			} else if (page > 0) {
				Url = MyApplication._config.getXmldomain().getFirst() + _column.getClassurl();
				int i = Url.lastIndexOf(".");
				String str = Url.substring(0, i);
				Url = str + "p" + page + ".html";
			}
			 // A null or empty result is treated as a failure by onPostExecute.
			 result = HttpUtils.requestContentWithGet22(Url);
			return result;
		}
		@Override
		protected void onPostExecute(final String result) {
			// 刷新完成后的方法
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isFirstRefresh) {
						isFirstRefresh = false;
					} else {
						listview.completeRefreshing();
					}
				}
			}, 100);
		
			// 开多一个线程处理耗时耗资源操作
			new Thread() {
				public void run() {

					// The footer is removed first and may be re-added at the end. Both actions are
					// posted to the same UI queue in that order, so the removal always runs before
					// the re-add.
					if (footerView != null && listview != null) {
						_context.runOnUiThread(new Runnable() {
							public void run() {
								listview.removeFooterView(footerView);
							}
						});
					}
					if (result != null && !result.equals("")) {
						// The first page overwrites the private cache file read by
						// onActivityCreated. The column's refresh time is recorded for any
						// non-empty page-0 response, even when parsing then yields nothing.
						if (page == 0) {// 第一页做缓存
							OutputStream out = null;
							try {
								out = _context.openFileOutput(_column.getClassid(), Context.MODE_PRIVATE);
								out.write(result.getBytes());
							} catch (Exception e) {
								Log.d(TAG, "存储栏目新闻：ID_" + _column.getClassid() + "error:" + e.getMessage());
							} finally {
								if(out!=null){
									try {
										out.close();
									} catch (Exception e2) {
										Log.d(TAG, "存储栏目新闻：ID_" + _column.getClassid() + "close_stream_error:" + e2.getMessage());
									}
								}
							}

							if("1".equals(_column.getLayouttype())){//专题，栏目标题列表
								Newspager_classlist_Parser parser = new Newspager_classlist_Parser();
								_data = (ArrayList<News>) parser.parseMulti(result);
								// An empty parse leaves the old list in place, switches the footer
								// to its retry text, and shows a toast that depends on whether any
								// network is available.
								if (_data != null && !_data.isEmpty()) {
									_context.runOnUiThread(new Runnable() {
										public void run() {
											adapter.setList(_data);
										}
									});
								} else {
									_context.runOnUiThread(new Runnable() {
										public void run() {
											footerTextView.setText("加载失败,点击重试");
											footer_pb.setVisibility(View.GONE);
										}
									});
									if (!NetUtils.isNetworkAvailable(_context))
										_context.runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(_context, "当前网络不可用！", 0).show();
											}
										});
									else
										_context.runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(_context, "刷新失败！", 0).show();
											}
										});
								}
							}else if("0".equals(_column.getLayouttype()) && _column.getModule().equals("2")){//图集
								_data=XmlParser.parserXmlPicSet(result);
								if (_data != null && !_data.isEmpty()) {
									_context.runOnUiThread(new Runnable() {
										public void run() {
											adapter.setList(_data);
											adapter.notifyDataSetChanged();
										}
									});
								} else {
									_context.runOnUiThread(new Runnable() {
										public void run() {
											footerTextView.setText("加载失败,点击重试");
											footer_pb.setVisibility(View.GONE);
										}
									});
									if (!NetUtils.isNetworkAvailable(_context))
										_context.runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(_context, "当前网络不可用！", 0).show();
											}
										});
									else
										_context.runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(_context, "刷新失败！", 0).show();
											}
										});
								}
							}else{
							Newspager_columnlist_Parser parser = new Newspager_columnlist_Parser();
							_data = (ArrayList<News>) parser.parseMulti(result);
							if (_data != null && !_data.isEmpty()) {
								_context.runOnUiThread(new Runnable() {
									public void run() {
										adapter.setList(_data);
										adapter.notifyDataSetChanged();
									}
								});
							} else {
								_context.runOnUiThread(new Runnable() {
									public void run() {
										footerTextView.setText("加载失败,点击重试");
										footer_pb.setVisibility(View.GONE);
									}
								});
								if (!NetUtils.isNetworkAvailable(_context))
									_context.runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(_context, "当前网络不可用！", 0).show();
										}
									});
								else
									_context.runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(_context, "刷新失败！", 0).show();
										}
									});
							}
							}
							// 记录刷新时间
							MyApplication._columns_refresh_time.put(_column.getClassid(), System.currentTimeMillis());
							System.out.println("----------刷新结束-------------");
						} else {
							// Paging is unblocked as soon as a non-empty response arrives, before
							// parsing.
							Isflipping = false;							
							if("1".equals(_column.getLayouttype())){//专题，栏目标题列表
								Newspager_classlist_Parser parser = new Newspager_classlist_Parser();
								_data = (ArrayList<News>) parser.parseMulti(result);
							}else if("0".equals(_column.getLayouttype()) && _column.getModule().equals("2")){//图集
								_data=XmlParser.parserXmlPicSet(result);
							}else{//普通新闻，栏目标题列表
							Newspager_columnlist_Parser parser = new Newspager_columnlist_Parser();
							_data = (ArrayList<News>) parser.parseMulti(result);
							}
							// Later pages are appended to the adapter's own list in place rather
							// than replacing it.
							if (_data != null && !_data.isEmpty()) {
								_context.runOnUiThread(new Runnable() {
									public void run() {
										adapter.getList().addAll(_data);							
										adapter.notifyDataSetChanged();
									}
								});
							} else {
								_context.runOnUiThread(new Runnable() {
									public void run() {
										footerTextView.setText("加载失败,点击重试");
										footer_pb.setVisibility(View.GONE);
										Toast.makeText(_context, "数据加载错误！", 0).show();
									}
								});
								// Example: page 3 parses to nothing while pagerindex is still 3,
								// so pagerindex becomes 2 and the next bottom scroll asks for page
								// 3 again.
								if (pagerindex == page) pagerindex--;
							}
						}
					} else {
						// Null or empty response. For page > 0 with a network available, this is
						// treated as the end of the list: the footer text changes to "no more" and
						// paging can resume.
						_context.runOnUiThread(new Runnable() {
							public void run() {
								footer_pb.setVisibility(View.GONE);
							}
						});
						if (page > 0) {
							if (pagerindex == page) pagerindex--;
							Isflipping = false;
							if (!NetUtils.isNetworkAvailable(_context))
								_context.runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(_context, "当前网络不可用！", 0).show();
									}
								});
							else
								_context.runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(_context, " 已是最后一页！", 0).show();
										footerTextView.setText("没有更多");
									}
								});
						} else {
							// A failed first page keeps whatever list is shown and only reports
							// the error.
							if (!NetUtils.isNetworkAvailable(_context))
								_context.runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(_context, "当前网络不可用！", 0).show();
									}
								});
							else
								_context.runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(_context, "数据加载错误！", 0).show();
										footerTextView.setText("加载失败,点击重试");
									}
								});
						}
					}
					// Re-adds the footer only when the list holds 16 or more rows and no footer is
					// attached, so short lists end without one.
					if (listview != null && adapter != null) {
						_context.runOnUiThread(new Runnable() {
							public void run() {
								if (adapter.getList().size() >= 16 && listview.getFooterViewsCount() == 0)
									listview.addFooterView(footerView);
							}
						});
					}
				};
			}.start();
		}
	}

	/**
	 * Redraws every row, for example after play state changes elsewhere. It must be called on the
	 * UI thread.
	 */
	public void updateUi() {
		// 更新播放状态图标
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn2:// 点击下载按钮
				long currentTime = System.currentTimeMillis();
				// A press within 4000 ms of the previous one is ignored and also restarts the
				// window. With presses at 0 s, 3 s and 6 s, only the first acts, because each
				// later gap is 3000 ms.
				if (currentTime - clickTime < 4000) {// 如果重复点击的话直接return
					clickTime = currentTime;
					return;
				}
				clickTime = currentTime;
				boolean isDownload = false;
				// Wi-Fi always allows the download. Mobile data allows it only when
				// downloadResourceOnlyWifi is off, and then also plays R.raw.a_3g_net1. No network
				// shows a centered toast.
				if (NetUtils.isWifiAvailable(_context))
					// wifi环境
					isDownload = true;
				else {
					if (NetUtils.isNetworkAvailable(_context)) { // 3g环境
						if (MyApplication._appSettings.downloadResourceOnlyWifi) {
							Toast t = Toast.makeText(_context, _context.getResources().getString(R.string.msg_net_wifi_only), Toast.LENGTH_SHORT);
							t.setGravity(Gravity.CENTER, 0, 0);
							t.show();
						} else {
							isDownload = true;
							_context.playViewHandler.play(R.raw.a_3g_net1);
						}
					} else {// 无网络环境
						Toast t = Toast.makeText(_context, _context.getResources().getString(R.string.msg_net_not_available), Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
					}
				}

				if (isDownload) { // 如果可以下载
					// Reached only when isDownload is true, so the task always receives true here.
					new GetTodayReccolumnXmlTask(_context,isDownload).start();

				}
				break;
			default:
				break;
		}
	}


	/**
	 * 把新闻列表转换为播放列表
	 * 
	 * @param firstfilehasdownloaded
	 *            是否下载尚未缓存的音频
	 */
	private ArrayList<PlayItem> convertData(ArrayList<News> newsList, boolean firstfilehasdownloaded) {
		// Returns null, not an empty list, for null or empty input.
		ArrayList<PlayItem> slist = null;
		if (newsList == null || newsList.size() == 0)
			return slist;

		slist = new ArrayList<PlayItem>();
		int size = newsList.size();
		boolean first = true;
		News bean;
		String nid;
		String title;
		String surl;
		String durl;
		for (int i = 0; i < size; i++) {
			bean = newsList.get(i);

			nid = bean.getId();
			title = bean.getTitle();
			File f = new File(MyConstants.PATH_CACHE_AC + File.separator + nid);
			int dstate = 0;
			// A cached file at PATH_CACHE_AC/nid marks the item as downloaded (dstate 1). The same
			// path is passed to PlayItem as its local URL.
			if (f.exists()) {
				dstate = 1;
			} else {
				// Only with firstfilehasdownloaded true, and only for ids not already queued. The
				// first element is started directly at thread priority 8, and later ones are
				// queued in _dQueue and handed to _audioThreadPool.
				if (!MyApplication._dQueue.contains(nid) && firstfilehasdownloaded) {
					if (first) { // 下载第1个文件
						DownloadAudioTask dTask = new DownloadAudioTask(newsList.get(i), true);
						dTask.setPriority(8);
						dTask.start();
					} else {
						MyApplication._dQueue.enqueue(nid);
						MyApplication._audioThreadPool.put(new GetAudioDataTask(bean.getAudiourl(), nid));
					}
				}
			}

			surl = MyConstants.PATH_CACHE_AC + File.separator + nid;
			durl = bean.getAudiourl();
			PlayItem pi = new PlayItem(0, _column.getClassid(), bean.getId(), dstate, title, surl, durl, 0, bean.getTitleurl(), _column.getClassname());
			slist.add(pi);
			// first becomes false after index 0 whatever happened. If item 0 is already cached, no
			// item gets the direct DownloadAudioTask.
			first = false;
		}
		return slist;
	}

	/**
	 * 异步线程下载 音频原始数据
	 * */
	public class GetAudioDataTask extends Thread {

		private final String TAG = "GetAudioDataTsk";

		private String _urlStr;
		private String _nid;

		/**
		 * Keeps the relative audio URL and the news id. The id is both the cache file name and the
		 * key in _dQueue.
		 */
		public GetAudioDataTask(String urlStr, String nid) {
			_urlStr = urlStr;
			_nid = nid;
		}

		@Override
		public void run() {
			String path = MyConstants.PATH_CACHE_AC + File.separator + _nid;
			// With no URL, the id is dequeued at once and the activity gets no message 14.
			if (_urlStr == null || "".equals(_urlStr)) {
				MyApplication._dQueue.dequeue(_nid);
				return;
			}
			// The relative URL is made absolute with the first configured audio domain.
			_urlStr = MyApplication._config.getAudiodomain().getFirst() + _urlStr;
			InputStream in = null;
			OutputStream out = null;
			try {
				// Connect timeout 5000 ms and read timeout 6000 ms; a timeout ends in the catch
				// below.
				BasicHttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 5000;// 连接超时时间
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 6000;// 读取超时时间
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpGet get = new HttpGet(_urlStr);
				get.addHeader("Accept", "*/*");
				get.addHeader("Charset", "utf-8");
				HttpResponse response = client.execute(get);
				int responseCode = response.getStatusLine().getStatusCode();
				if (responseCode != 200) {
					Log.d(TAG, "saveFileToLocal(\"" + _urlStr + "\", \"" + path + "\") error-code: " + responseCode);
					File file = new File(path);
					// 10 * 1024 * 4 is 40960 bytes. A file at the path below that size is deleted,
					// while a larger one is kept.
					if (file.exists() && file.length() < 10 * 1024 * 4) {
						file.delete(); // 如果下载了一些不完整的数据立即删除(删除大小在40KB以内的)
					}
				} else {
					in = response.getEntity().getContent();
					// FileOutputStream overwrites any earlier file at the path, and the body is
					// copied 2048 bytes at a time.
					out = new FileOutputStream(new File(path));
					byte[] buffer = new byte[1024 * 2];
					int len = 0;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.flush();
				}
			} catch (Exception e) {
				Log.d(TAG, "saveFileToLocal(\"" + _urlStr + "\", \"" + path + "\") error: " + e.getMessage());
				File file = new File(path);
				// Same 40960-byte rule after an exception. A partial file of that size or more
				// stays, and convertData would then count it as cached.
				if (file.exists() && file.length() < 10 * 1024 * 4) {
					file.delete(); // 如果下载了一些不完整的数据立即删除(删除大小在40KB以内的)
				}
			} finally {
				try {
					if (in != null) {
						in.close();
						in = null;
					}
					if (out != null) {
						out.close();
						out = null;
					}
				} catch (Exception e2) {
					Log.d(TAG, "saveFileToLocal(\"" + _urlStr + "\", \"" + path + "\") (close stream) error: " + e2.getMessage());
				}
			}
			MyApplication.getInstance();
			// Message 14 is sent after success or failure, as long as an activity is registered.
			MainActivity ac = MyApplication._activity;
			if (ac != null) {
				ac.playViewHandler.sendEmptyMessage(14);
			}
			// 每个线程把它的标识从下载队列中删除
			MyApplication._dQueue.dequeue(_nid);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("Chlid---onChildDestroy");
		System.gc();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		new Thread() {
			public void run() {
				System.gc();
			};
		}.start();

		System.out.println("Chlid---onDestroyView");
	}

	/**
	 * Decides after the cache load whether to fetch. Example: the last refresh was 45 s ago, 45000
	 * > 30000, so page 0 is reloaded; 20 s ago with cached rows does nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(_data==null||_data.isEmpty()){
				// 没有数据时强制刷新
				isFirstRefresh = true;
				pagerindex=0;
				new GetListDataTask().execute(); // 执行自己写的AsyncTask完成刷新列表
			}else if(MyApplication._columns_refresh_time.get(_column.getClassid())==null || System.currentTimeMillis()-MyApplication._columns_refresh_time.get(_column.getClassid())>30000){//30秒后第二次显示时强制刷新
				System.out.println("进入缓存时间到期的刷新--handler");
				isFirstRefresh = true;
				pagerindex=0;
				new GetListDataTask().execute(); // 执行自己写的AsyncTask完成刷新列表
			}
		};
	};

	/**
	 * Sets the header's last-update text from the recorded refresh time, and does nothing when the
	 * column has no entry.
	 */
	public void setHeadTime(){
		//更新头部文字
		if(MyApplication._columns_refresh_time.get(_column.getClassid())!=null){
			long past_fresh_time = MyApplication._columns_refresh_time.get(_column.getClassid());//上次刷新时间
			if(past_fresh_time==0){
				listview.SetTimeText("未更新");//上次加载时间为0
			}else{
				// Uses the largest whole unit. Example: 7500000 ms gives 0 days and 2 hours, so
				// the hours text shows 2; anything under 60000 ms shows the just-updated text.
				long fresh_time=System.currentTimeMillis()-past_fresh_time;//刷新时间_毫秒
				int day = (int) (fresh_time/(1000 * 60 * 60 * 24));
				if(day>0){
					listview.SetTimeText(day+"天前更新");
				}else{
				int hour = (int) (fresh_time/(1000 * 60 * 60));
					if(hour>0){
						listview.SetTimeText(hour+"小时前更新");
					}else{
					int minite=(int) (fresh_time/(1000 * 60));
						if(minite>0){
							listview.SetTimeText(minite+"分钟前更新");
						}else{
							listview.SetTimeText("刚刚更新");
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume");
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
			System.out.println("onStart");
	}
	/**
	 * Public entry for outside callers to force a page-0 reload. It does nothing while _column is
	 * null, that is, before onCreateView has run.
	 */
	public void refreshData(){
		System.out.println("进入缓存时间到期的刷新");
		isFirstRefresh = true;
		pagerindex=0;
		if(_column!=null)
			new GetListDataTask().execute(); // 执行自己写的AsyncTask完成刷新列表
		
	}
}
