/*
 * Mutable holder for one article, filled field by field from the parsed JSON through its setters.
 * Every value is kept as the raw string that was read, including the publish time, which is not
 * parsed into a date. The fields are public, so the getters and direct field access read the same
 * value.
 */
package wd.rainy.weatherreport.activities;

public class NewsData {
    public String Auther;
    public String Title;
    public String UrlToImage;
    public String Description;


    public String Url;


    public String PublishAt;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }


    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getUrlToImage() {
        return UrlToImage;
    }

    public void setUrlToImage(String urlToImage) {
        UrlToImage = urlToImage;
    }

    public String getPublishAt() {
        return PublishAt;
    }

    public void setPublishAt(String publishAt) {
        PublishAt = publishAt;
    }

    public void setAuther(String auther) {
        Auther = auther;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAuther() {
        return Auther;
    }

    public String getTitle() {
        return Title;
    }
}
