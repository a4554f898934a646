/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.prinedor.data.entity;

public class ConstellationContentDataEntity {
}
