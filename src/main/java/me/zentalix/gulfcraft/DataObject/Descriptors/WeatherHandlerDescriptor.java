/*
 * Public, unchecked fields describing the weather for one place, including its coordinates and raw
 * JSON.
 */
package me.zentalix.gulfcraft.DataObject.Descriptors;

public class WeatherHandlerDescriptor {
    public String city;
    public String temperature;
    public String windSpeed, windDirection, pressure;
    public String temperatureImageUrl;
    public double longitude, latitude;
    public String JsonString;


}
