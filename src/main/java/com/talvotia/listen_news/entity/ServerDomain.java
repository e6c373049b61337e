/*
 * Holds three domain strings, first, dft and test, with plain accessors.
 */
package com.talvotia.listen_news.entity;

public class ServerDomain
{
	private String first;
	private String dft;
	private String test;
	/**
	 * Leaves all three fields null.
	 */
	public ServerDomain(){
		
	}
	/**
	 * Sets first and dft; test stays null until setTest runs or the three-argument constructor is
	 * used.
	 */
	public ServerDomain(String first, String dft)
	{
		super();
		this.first = first;
		this.dft = dft;
	}
	public ServerDomain(String first, String dft, String test)
	{
		super();
		this.first = first;
		this.dft = dft;
		this.test = test;
	}
	public String getFirst()
	{
		return first;
	}
	public void setFirst(String first)
	{
		this.first = first;
	}
	public String getDft()
	{
		return dft;
	}
	public void setDft(String dft)
	{
		this.dft = dft;
	}
	public String getTest()
	{
		return test;
	}
	public void setTest(String test)
	{
		this.test = test;
	}

}
