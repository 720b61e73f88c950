/*
 * Holds one favorite row, with one field per Tbl_Fav column. Model.fetchMainData fills it and
 * AdapterFav reads it. The fields are public, so the getters and setters are just another way in,
 * and neither checks its values.
 */
package ir.soltavio.kar.Fav;

public class Geter_Seter {

    public int ID;
    public String Title;
    public String Content;
    public String CityName;
    public String Job;
    public String Date;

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

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getJob() {
        return Job;
    }

    public void setJob(String job) {
        Job = job;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
