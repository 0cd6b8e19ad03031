/*
 * Pairs a text string with a number that always starts at 15.
 */
package com.sydedex.mapapi;

final class C {
	public String a;
	public int b;

	public C(String text)	{
		this.a = text;
		this.b = 15;
	}
}
