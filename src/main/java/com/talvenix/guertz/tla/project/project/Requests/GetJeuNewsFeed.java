/*
 * Declares a class with no fields or methods, so it does nothing.
 */
package com.talvenix.guertz.tla.project.project.Requests;

public class GetJeuNewsFeed {
}
