package com.rentatix.rentatix.common2;

public interface Controllable {
	
	public void start();
	public void stop();
	
	public int getState();
}
