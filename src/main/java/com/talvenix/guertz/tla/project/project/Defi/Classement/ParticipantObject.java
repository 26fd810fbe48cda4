/*
 * Holds one ranking row: position, name, photo address and time, plus the ids of events done and a
 * flag marking a search hit. The flag starts false and can only be set, which ParticipantAdapter
 * does for hits found in the loaded list.
 */
package com.talvenix.guertz.tla.project.project.Defi.Classement;

import java.util.ArrayList;

public class ParticipantObject {
	private int position;
	private String nom;
	private String photo;
	private String temps;

    private ArrayList<Integer> eventsDone;

    private Boolean isSearchResult;
	
	public ParticipantObject(int position, String nom, String photo, String temps)
	{
		this.position = position;
		this.nom = nom;
		this.photo = photo;
		this.temps = temps;

        eventsDone = new ArrayList<>();

        isSearchResult = false;

	}

    public void AddCompletedEvent(int eventId)
    {
        eventsDone.add(eventId);
    }

    /**
     * Returns the list itself, so changes made by the caller show here.
     */
    public ArrayList<Integer> getEventsDone(){ return this.eventsDone; }

    public void setIsSearchResult()
    {
        isSearchResult = true;
    }

    public boolean getIsSearchResult()
    {
        return isSearchResult;
    }

	//Getters
	
	public int getPosition()
    {
        return position;
    }
	
	public String getNom()
    {
        return nom;
    }
	
	public String getPhoto()
    {
        return photo;
    }
	
	public String getTemps()
    {
        return temps;
    }
}
