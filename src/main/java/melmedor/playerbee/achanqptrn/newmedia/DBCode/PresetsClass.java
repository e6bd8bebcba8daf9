/*
 * Holds one preset row: its stored id and its activation flag.
 */
package melmedor.playerbee.achanqptrn.newmedia.DBCode;

public class PresetsClass {
    public int preset_id;
    public int is_activated;
}
