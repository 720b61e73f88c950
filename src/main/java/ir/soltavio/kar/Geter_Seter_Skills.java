package ir.soltavio.kar;

/**
 * One skill of the getSkills answer. Check is the server's IsCheck; the choice itself is kept in
 * StaticInfo.map.
 */
public class Geter_Seter_Skills {
    public int ID;
    public String Name;
    public boolean Check;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setCheck(boolean check) {
        Check = check;
    }
}
