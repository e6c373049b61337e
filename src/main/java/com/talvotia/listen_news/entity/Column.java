/*
 * Serializable description of one column: a String classid, an int no, a name, two URLs, two
 * boolean flags, and layouttype and module strings, with plain accessors.
 */
package com.talvotia.listen_news.entity;

import java.io.Serializable;

public class Column implements Serializable
{
	/**
	 * Fixed at 1 so the serial form does not rest on a computed class hash.
	 */
	private static final long serialVersionUID = 1L;
	private String classid;
	private int no;
	private String classname;
	private String classurl;
	private String recclassurl;
	private boolean recommand;
	private boolean fixed;
	private String layouttype;
	private String module;

	/**
	 * Parameter order is classid, no, classname, classurl, recclassurl, then the booleans
	 * recommand and fixed, then layouttype and module; swapping two adjacent booleans or Strings
	 * still compiles, so the order must be kept by hand.
	 */
	public Column(String classid, int no, String classname,
			String classurl,String recclassurl, boolean recommand, boolean fixed ,String layouttype,String module)
	{
		super();
		this.classid = classid;
		this.no = no;
		this.classname = classname;
		this.classurl = classurl;
		this.recclassurl = recclassurl;
		this.recommand = recommand;
		this.fixed = fixed;
		this.layouttype = layouttype;
		this.module = module;
	}

	/**
	 * Leaves all Strings null, no at 0 and both flags false until the setters run.
	 */
	public Column()
	{
		super();
	}
	public String getClassurl()
	{
		return classurl;
	}

	public void setClassurl(String classurl)
	{
		this.classurl = classurl;
	}
	
	public String getClassname()
	{
		return classname;
	}

	public void setClassname(String classname)
	{
		this.classname = classname;
	}

	public String getClassid()
	{
		return classid;
	}

	public void setClassid(String classid)
	{
		this.classid = classid;
	}

	public int getNo()
	{
		return no;
	}

	public void setNo(int no)
	{
		this.no = no;
	}

	public boolean isRecommand()
	{
		return recommand;
	}

	public void setRecommand(boolean recommand)
	{
		this.recommand = recommand;
	}

	public boolean isFixed()
	{
		return fixed;
	}

	public void setFixed(boolean fixed)
	{
		this.fixed = fixed;
	}
	

	public String getRecclassurl()
	{
		return recclassurl;
	}

	public void setRecclassurl(String recclassurl)
	{
		this.recclassurl = recclassurl;
	}

	public String getLayouttype()
	{
		return layouttype;
	}

	public void setLayouttype(String layouttype)
	{
		this.layouttype = layouttype;
	}
	
	public String getModule()
	{
		return module;
	}

	public void setModule(String module)
	{
		this.module = module;
	}

}
