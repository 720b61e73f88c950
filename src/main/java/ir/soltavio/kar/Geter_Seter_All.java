/*
 * Holds one ad's fields in a mutable object. Each field is public and also has a getter and
 * setter, and both routes read and write the same storage.
 */
package ir.soltavio.kar;

public class Geter_Seter_All {
    public int ID;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getCityRef() {
        return CityRef;
    }

    public void setCityRef(int cityRef) {
        CityRef = cityRef;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCat() {
        return  Cat;
    }

    public void setCat(String cat) {
        this.Cat = cat;
    }

    public int getVisited() {
        return visited;
    }

    public void setVisited(int visited) {
        this.visited = visited;
    }

    /**
     * Fields are public, so code can set them directly without going through the setters. CityRef
     * is a number while City is text, and the ints default to 0 until set.
     */
    public String Title;
    public String Content;
    public int CityRef;
    public String Date;
    public String City;
    public String Cat;
    public int visited;



}
