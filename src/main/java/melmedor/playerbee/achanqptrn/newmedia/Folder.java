/*
 * Describes one folder row for FolderListAdapter: title, location, id and child count.
 */
package melmedor.playerbee.achanqptrn.newmedia;

class Folder {
    public String folderLocation;
    public String folderTitle;
    public int id;
    public int totalChilds;
}
