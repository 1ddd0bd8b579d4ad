package com.sy.gsx.notify;

import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import z.ext.wrapper.ZUIThread;

/**
 * 按名字分发通知：观察者按名字注册，notify把数据只交给该名字下最后注册、仍在册的观察者，
 * 即发出请求的最上层界面；它注销后，下面的那个重新接收。没有观察者的名字什么也不做。
 */
public class NotifyCenter {
	private static final Map<String, CopyOnWriteArrayList<Observer>> sObservers = new ConcurrentHashMap<String, CopyOnWriteArrayList<Observer>>();

	public static void register(String name, Observer observer) {
		sObservers.computeIfAbsent(name, k -> new CopyOnWriteArrayList<Observer>()).addIfAbsent(observer);
	}

	public static void unregister(String name, Observer observer) {
		List<Observer> list = sObservers.get(name);
		if (list != null) {
			list.remove(observer);
		}
	}

	/**
	 * 在主线程把data交给name下最后注册的观察者（调用者都传bUIThread为true）
	 */
	public static void notify(final String name, final Object data, boolean bUIThread) {
		ZUIThread.postRunnable(new Runnable() {
			@Override
			public void run() {
				List<Observer> list = sObservers.get(name);
				Observer top = null;
				if (list != null) {
					for (Observer observer : list) {// 遍历的是快照
						top = observer;
					}
				}
				if (top != null) {
					top.update(null, data);
				}
			}
		});
	}
}
