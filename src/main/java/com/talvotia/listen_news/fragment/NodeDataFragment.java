/*
 * Base for pages that draw one node's JSON: a subclass builds its views, calls loadDatas, and
 * implements setDatas to parse and show the data. onAttach takes the node from the fragment
 * arguments, so it is set before onCreateView uses it.
 */
package com.talvotia.listen_news.fragment;

import android.app.Activity;

import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_sdk.app.bean.Node;
import com.talvotia.listen_sdk.app.model.LogicFactory;
import com.talvotia.listen_sdk.app.model.NewsListResult;
import com.talvotia.listen_sdk.frame.interfaces.IApplication;
import com.talvotia.listen_sdk.frame.interfaces.IApplicationListener;
import com.talvotia.listen_sdk.frame.interfaces.ILogicObj;
import com.talvotia.listen_sdk.frame.model.Application;

/**
 * 栏目页(有声专题、明医)：先显示该栏目缓存的数据，再请求网络，成功后更新显示与缓存；失败时保留缓存的内容
 */
public abstract class NodeDataFragment extends BaseFragment implements IApplicationListener {
	protected Node node;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		node = (Node) getArguments().getSerializable("tag_fragment");
	}

	/** 先显示缓存，再请求网络 */
	protected void loadDatas() {
		// The cached text goes through the same setDatas; a false result is ignored here and the
		// network request still goes out.
		setDatas(mainAct.mDB.getFromDataCache(node.nodeid));
		IApplication app = new Application();
		app.addLogicListener(this);
		app.getDatas(NewsUrls.getDomainURL(node.nodeurl), LogicFactory.LogicType.newsList);
	}

	@Override
	public void onApplicationLoaded(ILogicObj obj, LogicFactory.LogicType type) {
		String json = ((NewsListResult) obj).mJsonStr;
		// Only a reply that arrived without error and also parsed replaces the cache, so a bad
		// reply leaves the cached copy intact.
		if (!obj.isHasError() && setDatas(json)) {
			mainAct.mDB.addToDataCache(node.nodeid, json);
		}
	}

	@Override
	public void onApplicationError(LogicFactory.LogicType type) {
	}

	/** 解析并显示数据，json为空或解析不了时返回false */
	protected abstract boolean setDatas(String json);

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}
}
