/*
 * A reply whose only contents are the status and error inherited from BaseActModel.
 */
package com.raltedex.live.model;

public class App_check_lianmaiActModel extends BaseActModel {
}
