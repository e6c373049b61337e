/*
 * A plain bean of four independent string paths, each read and written through its own getter and
 * setter. A path that was never set stays null, so a reader must pick a density that was filled.
 */
package com.talvotia.listen_news.entity;

/**
 * The cover images of cover.xml, one path per screen density (mdpi 160, hdpi 240, xhdpi 320,
 * xxhdpi 480), to be joined to the image server.
 */
public class Cover
{
	private String mdpi;
	private String hdpi;
	private String xhdpi;
	private String xxhdpi;

	public String getMdpi()
	{
		return mdpi;
	}

	public void setMdpi(String mdpi)
	{
		this.mdpi = mdpi;
	}

	public String getHdpi()
	{
		return hdpi;
	}

	public void setHdpi(String hdpi)
	{
		this.hdpi = hdpi;
	}

	public String getXhdpi()
	{
		return xhdpi;
	}

	public void setXhdpi(String xhdpi)
	{
		this.xhdpi = xhdpi;
	}

	public String getXxhdpi()
	{
		return xxhdpi;
	}

	public void setXxhdpi(String xxhdpi)
	{
		this.xxhdpi = xxhdpi;
	}
}
