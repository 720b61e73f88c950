/*
 * Constants for the favorites database: the open name, the version and the asset file it is copied
 * from.
 */
package ir.soltavio.kar.Fav;

public class Alias {

    public static final String DataBase_Name="Main";
    public static final int DataBase_Version=1;
    public static final String DataBase_Source="Main.db";
    public static final String DataBase_Pckage="data/data/ir.soltavio.kar/databases/";


}
