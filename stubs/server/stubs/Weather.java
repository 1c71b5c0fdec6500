/*
 * Stand-in for the weather API: answers q=lat,lon with the conditions of the nearest place in
 * stubs/data/weather.tsv, in the JSON shape the API gives.
 */
package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

class Weather {

    static String answer(String query, String base) throws IOException {
        double lat = 0, lon = 0;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("q=")) {
                String[] point = pair.substring(2).split(",|%2C");
                lat = Double.parseDouble(point[0]);
                lon = Double.parseDouble(point[1]);
            }
        }
        List<String> rows = Files.readAllLines(StandInServer.DATA.resolve("weather.tsv"), StandardCharsets.UTF_8);
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String row : rows.subList(1, rows.size())) {
            String[] cells = row.split("\t");
            double dLat = Double.parseDouble(cells[1]) - lat;
            double dLon = Double.parseDouble(cells[2]) - lon;
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = cells;
            }
        }
        return "{\"data\":{\"current_condition\":[{\"temp_C\":\"" + best[3] + "\",\"windspeedKmph\":\"" + best[4]
                + "\",\"winddirDegree\":\"" + best[5] + "\",\"pressure\":\"" + best[6]
                + "\",\"weatherIconUrl\":[{\"value\":\"" + base + "/images/wsymbol/" + best[7] + "\"}]}]}}";
    }
}
