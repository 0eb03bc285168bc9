/*
 * Holds one list entry: its id, link and favorite flag.
 */
package br.com.jallafen.whats.model;

public class Zueira {

    public String id;
    public String link;
    public boolean favorite;

    @Override
    public String toString() {
        return "[ZUEIRA] id: "+this.id+" link: "+link;
    }

}
