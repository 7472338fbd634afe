package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

/**
 * Stand-in for the forecast service behind the weather proxy (request type 2). No weather exists
 * here: the reply has that service's JSON form (currently, 48 hourly and 8 daily points; Fahrenheit,
 * miles, inches, Unix seconds) with values from a simple model. Sunrise and sunset come from the
 * sunrise equation for the coordinates and the date; temperature from latitude, season and hour;
 * clouds, rain and wind from smooth functions of place and time.
 */
final class Forecast {

    private Forecast() {
    }

    static JsonObject build(double lat, double lng, String timezone, long now) {
        ZoneId zone = ZoneId.of(timezone);
        JsonObject reply = new JsonObject();
        reply.addProperty("latitude", lat);
        reply.addProperty("longitude", lng);
        reply.addProperty("timezone", timezone);
        reply.addProperty("offset", zone.getRules().getOffset(Instant.ofEpochSecond(now)).getTotalSeconds() / 3600.0);
        reply.add("currently", point(lat, lng, now));

        JsonArray hours = new JsonArray();
        for (int i = 0; i < 48; i++) {
            hours.add(point(lat, lng, now - now % 3600 + i * 3600L));
        }
        reply.add("hourly", block(hours));

        JsonArray days = new JsonArray();
        LocalDate today = Instant.ofEpochSecond(now).atZone(zone).toLocalDate();
        for (int i = 0; i < 8; i++) {
            days.add(day(lat, lng, today.plusDays(i), zone));
        }
        reply.add("daily", block(days));
        return reply;
    }

    private static JsonObject block(JsonArray data) {
        JsonObject first = data.get(0).getAsJsonObject();
        JsonObject block = new JsonObject();
        block.addProperty("summary", first.get("summary").getAsString());
        block.addProperty("icon", first.get("icon").getAsString());
        block.add("data", data);
        return block;
    }

    /** One hourly (or current) point at Unix time t. */
    private static JsonObject point(double lat, double lng, long t) {
        double days = t / 86400.0;
        double cloud = Math.max(0, Math.min(1, 0.5 + 0.3 * Math.sin(days * 1.7 + lat * 0.3 + lng * 0.2)
                + 0.2 * Math.sin(days * 5.3 + lng * 0.1)));
        double precip = cloud > 0.8 ? (cloud - 0.8) * 0.5 : 0;
        double wind = 4 + 6 * (1 + Math.sin(days * 2.3 + lat * 0.1)) + Math.abs(lat) * 0.1;
        double humidity = 0.45 + 0.5 * cloud;
        double celsius = temperatureC(lat, lng, t);
        long[] sun = sunTimes(lat, lng, Math.floorDiv(t + (long) (lng * 240), 86400));
        boolean day = t >= sun[0] && t < sun[1];

        String icon;
        String summary;
        if (precip > 0 && celsius < 0) {
            icon = "snow";
            summary = "Snow";
        } else if (precip > 0) {
            icon = "rain";
            summary = precip > 0.05 ? "Rain" : "Light Rain";
        } else if (wind > 18) {
            icon = "wind";
            summary = "Breezy";
        } else if (cloud > 0.6) {
            icon = "cloudy";
            summary = "Mostly Cloudy";
        } else if (cloud > 0.3) {
            icon = day ? "partly-cloudy-day" : "partly-cloudy-night";
            summary = "Partly Cloudy";
        } else {
            icon = day ? "clear-day" : "clear-night";
            summary = "Clear";
        }

        JsonObject p = new JsonObject();
        p.addProperty("time", t);
        p.addProperty("summary", summary);
        p.addProperty("icon", icon);
        p.addProperty("precipIntensity", round(precip, 4));
        p.addProperty("precipProbability", round(Math.max(0, (cloud - 0.6) / 0.4), 2));
        if (precip > 0) {
            p.addProperty("precipType", celsius < 0 ? "snow" : "rain");
        }
        p.addProperty("temperature", round(fahrenheit(celsius), 2));
        p.addProperty("apparentTemperature", round(fahrenheit(celsius) - 0.2 * wind, 2));
        p.addProperty("dewPoint", round(fahrenheit(celsius - (1 - humidity) * 20), 2));
        p.addProperty("humidity", round(humidity, 2));
        p.addProperty("pressure", round(1016 - 20 * (cloud - 0.5), 1));
        p.addProperty("windSpeed", round(wind, 2));
        p.addProperty("windBearing", (int) ((days * 47 + lng + 360) % 360));
        p.addProperty("cloudCover", round(cloud, 2));
        p.addProperty("visibility", round(10 - 6 * cloud * cloud, 2));
        return p;
    }

    /** One daily point: the noon point, with the day's extremes and sun times. */
    private static JsonObject day(double lat, double lng, LocalDate date, ZoneId zone) {
        long midnight = date.atStartOfDay(zone).toEpochSecond();
        JsonObject p = point(lat, lng, midnight + 12 * 3600);
        p.addProperty("time", midnight);
        p.remove("temperature");
        p.remove("apparentTemperature");
        long minTime = midnight;
        long maxTime = midnight;
        for (long t = midnight; t < midnight + 86400; t += 3600) {
            if (temperatureC(lat, lng, t) < temperatureC(lat, lng, minTime)) minTime = t;
            if (temperatureC(lat, lng, t) > temperatureC(lat, lng, maxTime)) maxTime = t;
        }
        double wind = p.get("windSpeed").getAsDouble();
        long[] sun = sunTimes(lat, lng, date.toEpochDay());
        p.addProperty("sunriseTime", sun[0]);
        p.addProperty("sunsetTime", sun[1]);
        p.addProperty("temperatureMin", round(fahrenheit(temperatureC(lat, lng, minTime)), 2));
        p.addProperty("temperatureMinTime", minTime);
        p.addProperty("temperatureMax", round(fahrenheit(temperatureC(lat, lng, maxTime)), 2));
        p.addProperty("temperatureMaxTime", maxTime);
        p.addProperty("apparentTemperatureMin", round(fahrenheit(temperatureC(lat, lng, minTime)) - 0.2 * wind, 2));
        p.addProperty("apparentTemperatureMax", round(fahrenheit(temperatureC(lat, lng, maxTime)) - 0.2 * wind, 2));
        return p;
    }

    /**
     * Yearly mean falling from 28 °C at the equator, a seasonal swing growing with latitude (warmest
     * in mid-July in the north, mid-January in the south), and a daily swing peaking at 15:00 local
     * solar time.
     */
    private static double temperatureC(double lat, double lng, long t) {
        double days = t / 86400.0;
        double season = Math.cos(2 * Math.PI * (days - 197) / 365.2422) * Math.signum(lat);
        double solarHour = days * 24 + lng / 15;
        return 28 - 0.0055 * lat * lat + 0.15 * Math.abs(lat) * season
                + 5 * Math.cos(2 * Math.PI * (solarHour - 15) / 24);
    }

    /**
     * Sunrise and sunset (Unix seconds) by the sunrise equation, for the day epochDay at longitude
     * lng. Polar night gives sunrise = sunset at solar noon, midnight sun a 24 hour day.
     */
    static long[] sunTimes(double lat, double lng, long epochDay) {
        double jStar = epochDay - 10957 + 0.0008 - lng / 360;
        double m = Math.toRadians((357.5291 + 0.98560028 * jStar) % 360);
        double c = 1.9148 * Math.sin(m) + 0.02 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m);
        double lambda = Math.toRadians((Math.toDegrees(m) + c + 180 + 102.9372) % 360);
        double transit = 2451545.0 + jStar + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * lambda);
        double sinDecl = Math.sin(lambda) * Math.sin(Math.toRadians(23.4397));
        double cosDecl = Math.cos(Math.asin(sinDecl));
        double phi = Math.toRadians(lat);
        double cosHour = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * sinDecl) / (Math.cos(phi) * cosDecl);
        double hourAngle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHour))));
        return new long[]{unix(transit - hourAngle / 360), unix(transit + hourAngle / 360)};
    }

    private static long unix(double julianDate) {
        return Math.round((julianDate - 2440587.5) * 86400);
    }

    private static double fahrenheit(double celsius) {
        return celsius * 9 / 5 + 32;
    }

    private static double round(double value, int places) {
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }
}
