/*
 * Serializable marker class with no fields or behaviour.
 */
package com.sydedex.mapapi;

import java.io.Serializable;

final class EmptySerializable implements Serializable
{
	private static final long serialVersionUID = 1L;
}
