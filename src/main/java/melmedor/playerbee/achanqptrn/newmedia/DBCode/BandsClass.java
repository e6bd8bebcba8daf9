/*
 * Holds one stored band row, plus the preset it belongs to.
 */
package melmedor.playerbee.achanqptrn.newmedia.DBCode;

public class BandsClass {
    public int bid;
    public int band_value;
    public int preset_id;
    public PresetsClass presetsClass = new PresetsClass();

}
