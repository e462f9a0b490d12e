package com.syterel.com.android.migym.Business;

import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.NewsData;

import java.util.ArrayList;

public class Singleton {

	
	private static Singleton instance;
	static final Object sLock = new Object();
	private ArrayList<Gym> allGyms;
	public Gym selectedGym;
	public NewsData selectedNewsData;
	public Event selectedEvent;
	boolean onlyOneProGym;

	private Singleton() {
	}

	/**
	 * The first call creates the instance inside the lock on sLock, so concurrent first calls
	 * share one object. Fields are plain public state with no locking.
	 */
	public static Singleton getInstance() {
		synchronized (sLock) {
			if (instance == null)
				instance = new Singleton();
		}
		return instance;
	}

	public ArrayList<Gym> getAllGyms() {
		return allGyms;
	}

	public void setAllGyms(ArrayList<Gym> allGyms) {

		this.allGyms = allGyms;
	}

	public Gym getSelectedGym() {
		return selectedGym;
	}

	public void setSelectedGym(Gym gym) {
		this.selectedGym = gym;
	}
}
