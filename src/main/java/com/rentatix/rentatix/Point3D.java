package com.rentatix.rentatix;

/**
 * One anchor point of an augmentation, as the server's JSON gives it: {"x":..,"y":..,"z":..}.
 */
public class Point3D {
    public double x;
    public double y;
    public double z;
}
