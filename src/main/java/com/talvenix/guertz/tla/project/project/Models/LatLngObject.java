/*
 * Keeps a list of projects, each paired with its location, and an optional list of those locations
 * for a map. addProject is the entry point: it skips a project whose id is already present,
 * otherwise stores it here and in the application-wide locationsProjects list. Projects are looked
 * up by exact coordinate or by id, and removed by id; setCoordonates then copies the current
 * project locations into coordonates.
 */
package com.talvenix.guertz.tla.project.project.Models;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.talvenix.guertz.tla.project.project.ApplicationClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LatLngObject implements Serializable {
    private List<LocationObject> coordonates;


    private List<ProjectJson> projects;


    public LatLngObject() {
        coordonates = new ArrayList<>();
        projects = new ArrayList<>();
    }

    public List<LocationObject> getCoordonates() {
        return coordonates;
    }

    /**
     * Appends one entry per project without clearing first, so calling it twice lists every
     * location twice; projects added later are not reflected until it is called again.
     */
    public void setCoordonates() {
        for (ProjectJson projectJson : projects) {
            coordonates.add(new LocationObject(projectJson.getCoordonate()));
        }

    }


    public List<ProjectJson> getProjects() {
        return projects;
    }

    /**
     * Uses LatLng.equals, which compares latitude and longitude exactly, so only a coordinate
     * taken from the same stored value matches. Returns null when none does.
     */
    public ProjectJson getProject(LatLng coordinate) {
        for (ProjectJson projectJson : projects) {
            if (projectJson.getCoordonate().equals(coordinate)) {
                return projectJson;
            }
        }
        return null;
    }

    /**
     * Linear search by project id; the first match wins and null means absent.
     */
    public ProjectJson getProject(int projetId) {
        for (ProjectJson projectJson : projects) {
            if (projectJson.getProject().getProjetId() == projetId) {
                return projectJson;
            }
        }
        return null;
    }

    /**
     * Returning right after remove stops the for-each loop before it advances over the changed
     * list, which would otherwise throw ConcurrentModificationException. An unknown id leaves the
     * list unchanged.
     */
    public void removeProject(int id) {
        for (ProjectJson projectJson : projects) {
            if (projectJson.getProject().getProjetId() == id) {
                projects.remove(projectJson);
                return;
            }
        }
    }

    /**
     * ctx's application context must be an ApplicationClass or the cast throws; that exception,
     * like any other in the try block, is only printed, so the caller gets no sign of failure.
     */
    public void addProject(ProjectObject projectObject, Context ctx) {
        boolean find = false;
        for (ProjectJson projectJson : projects) {
            if (projectJson.getProject().getProjetId() == projectObject.getProjetId()) {
                find = true;
                break;
            }
        }
        if (!find) {
            try {
                projects.add(new ProjectJson(projectObject.getLocation(), projectObject));
                ((ApplicationClass) ctx.getApplicationContext()).locationsProjects.add(projectObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-static inner class, so serializing one also serializes the enclosing LatLngObject.
     */
    public class ProjectJson implements Serializable {
        private LocationObject coordonate;
        private ProjectObject project;

        public ProjectJson(LatLng coordonate, ProjectObject projectObject) {
            this.coordonate = new LocationObject(coordonate);
            this.project = projectObject;
        }

        public LatLng getCoordonate() {
            return coordonate.toLatLng();
        }

        public ProjectObject getProject() {
            return project;
        }
    }

}
