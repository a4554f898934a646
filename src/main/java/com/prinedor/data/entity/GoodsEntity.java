/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.prinedor.data.entity;

public class GoodsEntity {
}
