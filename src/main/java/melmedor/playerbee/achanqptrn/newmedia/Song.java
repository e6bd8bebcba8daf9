/*
 * One media entry; Serializable so whole lists can travel in Intents.
 */
package melmedor.playerbee.achanqptrn.newmedia;

import java.io.Serializable;

class Song implements Serializable {
    public long id;
    public String title;
    public String artist;
    public String location;
    public int vid_size;
}
