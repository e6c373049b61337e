/*
 * Plain data holder for one item of the personal settings menu; type "0" means a built-in item
 * drawn from resourceid, other types use imageUrl.
 */
package com.talvotia.listen_news.base;

/**
 * 个人设置菜单项：type为"0"的内置项用本地图标resourceid，其余用imageUrl。
 */
public class ManagerItem {
	private int id;
	private String name;
	private int resourceid;
	private String type;
	private String imageUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getResourceid() {
		return resourceid;
	}

	public void setResourceid(int resourceid) {
		this.resourceid = resourceid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
