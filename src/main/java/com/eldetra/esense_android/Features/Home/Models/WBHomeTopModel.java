/*
 * Plain holder pairing a label name with an integer image index.
 */
package com.eldetra.esense_android.Features.Home.Models;

/**
 * HOME顶部标签栏
 */
public class WBHomeTopModel {

    public String name;
    public int img_index;

}
