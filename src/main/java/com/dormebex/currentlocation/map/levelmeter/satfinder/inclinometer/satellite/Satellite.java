/*
 * Models a satellite as a display name, an orbital longitude in degrees and an optional offset
 * longitude, and keeps a fixed catalogue of them in SATELLITES. findByName searches that catalogue
 * by matching the string toString returns, which is the name, so names also serve as lookup keys.
 * LookAngles takes one of these objects together with an observer position to produce pointing
 * angles. It reads the orbital longitude through the getter and the offset field directly through
 * package access.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.satellite;

import com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer.model.BaseItem;

/**
 * This class is based on Satellite.
 * 
 *
 */
public class Satellite extends BaseItem<Satellite> {

	/**
	 * Entries are searched front to back, so order matters wherever a name repeats: "NSS 6"
	 * appears twice, both at 95.0, and findByName returns the first. Longitudes may repeat freely,
	 * for example 7.0 for several entries, because only names act as keys. The element type is
	 * BaseItem, so code holding an element must cast to Satellite to reach getOrbitalLongitude.
	 * Every entry here is built with new Satellite, so that cast holds for all listed items. Only
	 * the first three Astra entries pass an offset; the rest get 0.0 from the two-argument
	 * constructor.
	 */
	public static final BaseItem[] SATELLITES = {
			new Satellite("Asiastar", 105.0),
			new Satellite("Astra 1G/5B", 7.0, 31.5),
			new Satellite("Astra 1D/H/kr/L/M", 19.2, 7.0),
			new Satellite("Astra 19.2E", 19.2, 7.0),
			new Satellite("Astra 2A/B/C/D/F/G", 28.2),
			new Satellite("Astra 3A/B/1E", 23.5),
			new Satellite("Astra 4A", 4.9),
			new Satellite("Eutelsat 16A/B/C", 16.0),
			new Satellite("Hot Bird 13A", 7.8),
			new Satellite("Eutelsat 5 West A", -5.0),
			new Satellite("Eutelsat 7A", 7.0),
			new Satellite("Eutelsat 8 West C", 13.0),
			new Satellite("Eutelsat Telecom 2D", -5.0),
			new Satellite("Thaicom", 78.5),
			new Satellite("DirectTV 4S", -102.2),
			new Satellite("DirectTV 5", -109.8),
			new Satellite("DirectTV 7S", -99.2),
			new Satellite("Galaxy 15", -133.0),
			new Satellite("Galaxy 17", -91.0),
			new Satellite("Echostar 1/2", -170.0),
			new Satellite("Echostar 4/6/7", -119.0),
			new Satellite("Echostar 5/8/10/11", -110.0),
			new Satellite("Echostar 12", -61.5),
			new Satellite("Echostar 9/Americas 13", -121.0),
			new Satellite("Arabsat 5A", 30.5),
			new Satellite("BADR-3", 30.5),
			new Satellite("BADR-4/5/6/7", 26.0),
			new Satellite("Afristar", 21.0),
			new Satellite("Arabsat 2B", 20.0),
			new Satellite("Thor 3/5/6/7", -0.8),
			new Satellite("France Télécom 2D", -8.0),
			new Satellite("Telstar 12/12V", -15.0),
			new Satellite("Hispasat 1C/D", -30.0),
			new Satellite("Star One C-12", -37.5),
			new Satellite("Star One C1", -65.0),
			new Satellite("Star One C2/c4", -70.0),
			new Satellite("Star One C3", -75.0),
			new Satellite("Sirius 4", -37.5),
			new Satellite("Amazonas 1/2/3/4", -61.0),
			new Satellite("DirecTV 1R", -101.0),
			new Satellite("DirecTV 4S", -101.2),
			new Satellite("DirecTV 8", -100.5),
			new Satellite("DirecTV-11", -99.2),
			new Satellite("DirecTV-10", -102.775),
			new Satellite("DirecTV-14", -99.0),
			new Satellite("Anik F1/F1R", -107.3),
			new Satellite("Ciel 2/Echostar 5", -129.0),
			new Satellite("AMC 2/18", -105.0),
			new Satellite("AMC 3", -87.0),
			new Satellite("AMC 8", -139.0),
			new Satellite("AMC 10", -135.0),
			new Satellite("AMC 11", -131.0),
			new Satellite("AMC-12", -37.5),
			new Satellite("AMC 16", -85.0),
			new Satellite("AMC-23", -133.0),
			new Satellite("Anik F3", -119.0),
			new Satellite("Intelsat 11", -43.1),
			new Satellite("Intelsat 20", 68.5),
			new Satellite("Intelsat 21", -58.0),
			new Satellite("Intelsat 23", -53.0),
			new Satellite("Intelsat 34", -55.5),
			new Satellite("SES 6", -40.5),
			new Satellite("Intelsat 17/19", 166.0),
			new Satellite("Optus 1D", 160.0),
			new Satellite("G-Sat 15", 93.5),
			new Satellite("Insat 4A", 83.0),
			new Satellite("AsiaSat 7", 105.5),
			new Satellite("ChinaSat 6B", 115.5),
			new Satellite("Türksat 3A/4A", 42.0),
			new Satellite("Amos 3", -4.0),
			new Satellite("Amos 7", -4.0),
			new Satellite("Nilsat", -7.0),
			new Satellite("Hellas Sat 2", 39.0),
			new Satellite("Paksat 1R", 38.0),
			new Satellite("Telstar 14R", -63.0),
			new Satellite("ChinaSat 6A", 125.0),
			new Satellite("Thaicom 4", 119.5),
			new Satellite("Thaicom 5/6/8", 78.5),
			new Satellite("Measat 3/3b/3a", 91.5),
			new Satellite("SES 7/9", 108.2),
			new Satellite("Telkom 1", 108.2),
			new Satellite("Vinasat 1/2", 132.0),
			new Satellite("Telkom 3S", 118.0),
			new Satellite("Papala D", 113.0),
			new Satellite("Measat 3a", 91.4),
			new Satellite("Apstar 7", 76.5),
			new Satellite("Express AT2", 140.0),
			new Satellite("NSS 6", 95.0),
			new Satellite("N-Sat 110", 110.0),
			new Satellite("ABS 2", 75.0),
			new Satellite("Koreasat 6/7", 116.0),
			new Satellite("Koreasat 5", 113.0),
			new Satellite("Opus C1/D3", 156.0),
			new Satellite("JCSAT 4B", 124.0),
			new Satellite("Express AM33", 7.0),
			new Satellite("ChinaSat 9", 92.2),
			new Satellite("Dish500", -119.0),
			new Satellite("Dish300", -110.0),
			new Satellite("AsiaSat 4", 122.2),
			new Satellite("ChinaSat 12", 87.5),
			new Satellite("ChinaSat 11", 100.5),
			new Satellite("Apstar 6", 134.0),
			new Satellite("Apstar 4", 122.2),
			new Satellite("Intelsat 22", 72.1),
			new Satellite("LaoSat 1", 128.5),
			new Satellite("Horizons 2", 84.8),
			new Satellite("Optus D2", 152.0),
			new Satellite("Eutelsat 10A", 10.0),
			new Satellite("Eutelsat 7B", 7.0),
			new Satellite("Telestar 18", 138.0),
			new Satellite("Eutelsat 21B", 21.5),
			new Satellite("Intelsat 901", -18.0),
			new Satellite("Al Yah 1", 52.5),
			new Satellite("AsiaSat", 100.5),
			new Satellite("Hellas Sat 3", 39.0),
			new Satellite("Eutelsat 172A", 172.0),
			new Satellite("Eutelsat 172B", 176.0),
			new Satellite("Eutelsat 9B", 9.0),
			new Satellite("Ka-Sat 9A", 9.0),
			new Satellite("Hot Bird 13B/C/E", 113.0),
			new Satellite("Eutelsat 3B", 3.0),
			new Satellite("Rascom QAF 1R", 3.0),
			new Satellite("Intelsat 10-02", -0.8),
			new Satellite("Express AM44", -11.0),
			new Satellite("Eutelsat 12 West B", -12.5),
			new Satellite("Express AM8B", -14.0),
			new Satellite("Telstar 12 Vantage", -22.0),
			new Satellite("SES 4", -22.0),
			new Satellite("Intelsat 905", -24.5),
			new Satellite("Intelsat 907", -27.5),
			new Satellite("Hispasat 30W-4/30W-5", -30.0),
			new Satellite("Intelsat 35e", -34.5),
			new Satellite("EchoStar 16", -61.5),
			new Satellite("Arsat 1", -71.8),
			new Satellite("Nimiq 5", -72.7),
			new Satellite("QuetzSat 1", -77.7),
			new Satellite("Sky Mexico 1", -78.8),
			new Satellite("Arsat 2", -81.0),
			new Satellite("Nimiq 4", -82.0),
			new Satellite("SES 2", -87.1),
			new Satellite("STKSat 1", -87.1),
			new Satellite("Galaxy 28", -89.0),
			new Satellite("Nimiq 6", -91.0),
			new Satellite("Galaxy 19", -99.2),
			new Satellite("Spaceway 2", -99.2),
			new Satellite("DirecTV 11", -99.2),
			new Satellite("SES 1", -101.0),
			new Satellite("DirecTV 4S/8", -101.0),
			new Satellite("Spaceway 1", -103.0),
			new Satellite("DirecTV 10/12", -103.0),
			new Satellite("SES 3", -103.0),
			new Satellite("Anik F2", -111.1),
			new Satellite("Eutelsat 113 West A", -116.8),
			new Satellite("Galaxy 23", -121.0),
			new Satellite("Galaxy 18", -123.0),
			new Satellite("AMC 21", -125.0),
			new Satellite("Galaxy 14", -125.0),
			new Satellite("Galaxy 13", -127.0),
			new Satellite("AMC 9", -127.0),
			new Satellite("Thor 7", -0.8),
			new Satellite("ABS 3A", -13.0),
			new Satellite("Eutelsat 8 West B", -8.0),
			new Satellite("Intelsat 25", -31.5),
			new Satellite("Eutelsat 36 WestA", -36.0),
			new Satellite("Hispasat 36 West A", -36.0),
			new Satellite("NSS 10", -37.5),
			new Satellite("Telestar 11N", -37.5),
			new Satellite("Sky Brasil 1", -43.1),
			new Satellite("NSS 806", -47.5),
			new Satellite("Intelsat 29e", 70.5),
			new Satellite("Intelsat 36", 68.5),
			new Satellite("Amos 4", 65.0),
			new Satellite("Intelsat 906", 64.2),
			new Satellite("Intelsat 902", 62.0),
			new Satellite("Intelsat 33e", 60.0),
			new Satellite("KazSat 3", 58.5),
			new Satellite("NSS 12", 57.0),
			new Satellite("Express AT1", 56.0),
			new Satellite("G-Sat 8", 55.0),
			new Satellite("G-Sat 16", 55.0),
			new Satellite("Yamal 402", 55.0),
			new Satellite("Express AM6", 53.0),
			new Satellite("TurkmenÄlem", 52.0),
			new Satellite("MonacoSat", 52.0),
			new Satellite("Belintersat 1", 51.5),
			new Satellite("NSS 5", 50.5),
			new Satellite("Yamal 202", 49.0),
			new Satellite("Afghansat 1", 48.0),
			new Satellite("AzerSpace 1", 46.0),
			new Satellite("Africasat 1a", 46.0),
			new Satellite("Intelsat 904", 45.0),
			new Satellite("Intelsat 12", 45.0),
			new Satellite("NigComSat 1R", 42.0),
			new Satellite("Express AM7", 40.0),
			new Satellite("Express AMU1", 36.0),
			new Satellite("Eutelsat 36B", 36.0),
			new Satellite("Eutelsat 33C", 33.0),
			new Satellite("Intelsat 28", 33.0),
			new Satellite("Eutelsat 25B", 25.5),
			new Satellite("Es'hail 1", 25.5),
			new Satellite("Arabsat 5C", 20.0),
			new Satellite("SES 5", 4.9),
			new Satellite("Intelsat 18", 180.0),
			new Satellite("ABS 6", 159.0),
			new Satellite("NSS 9", -177.0),
			new Satellite("JCSAT 16", 162.0),
			new Satellite("Opus 2D", 152.0),
			new Satellite("Superbird C2", 144.0),
			new Satellite("Apstar 9", 142.0),
			new Satellite("Express AM5", 140.0),
			new Satellite("Asiasat 6", 120.0),
			new Satellite("Thaicom 7", 120.0),
			new Satellite("Chinasat 10", 110.5),
			new Satellite("BSAT 3A", 110.0),
			new Satellite("NSS 6", 95.0),
			new Satellite("SES 8", 95.0),
			new Satellite("G-SAT 17", 93.0),
			new Satellite("Yamal 401", 90.0),
			new Satellite("ST 2", 88.0),
			new Satellite("KazSat 2", 86.5),
			new Satellite("Intelsat 15", 86.5),
			new Satellite("G-SAT 10", 83.0) };
	/**
	 * Private and exposed read-only through getOrbitalLongitude. The 0.0 initializer is always
	 * overwritten, because both constructors assign this field.
	 */
	private Double orbitalLongitude = 0.0;
	/**
	 * Package-private, so code in the same package can read it. It is what toString returns, and
	 * therefore the key that findByName compares against.
	 */
	String name = "";
	/**
	 * LookAngles reads this directly through package access. It stays 0.0 unless the
	 * three-argument constructor supplies a value.
	 */
	Double offsetLongitude = 0.0;

	/**
	 * The two-argument form used by most catalogue entries; it sets the offset explicitly to 0.0.
	 * The arguments are boxed Doubles, so a null longitude is stored as is. It only fails with
	 * NullPointerException later, when LookAngles unboxes it for subtraction.
	 */
	public Satellite(String name, Double orbitalLongitude) {
		this.orbitalLongitude = orbitalLongitude;
		this.name = name;
		this.offsetLongitude = 0.0;
	}

	/**
	 * Argument order is name, orbital longitude, offset. For "Astra 1G/5B" this gives an orbital
	 * longitude of 7.0 and an offset of 31.5.
	 */
	public Satellite(String name, Double orbitalLongitude, Double offsetLongitude) {
		this.orbitalLongitude = orbitalLongitude;
		this.name = name;
		this.offsetLongitude = offsetLongitude;
	}

	/**
	 * This method finds satellite by it's name.
	 * 
	 * @param satName name to look for
	 * @return the matching satellite, or null if none matches
	 */
	public static Satellite findByName(String satName) {
		// A linear scan over the whole catalogue in declaration order, so the cost grows with the
		// catalogue's length.
		for(BaseItem sat: SATELLITES) {
			// compareTo returning 0 means exact, case-sensitive equality with the element's
			// toString, which is its name, so "astra 4a" does not match "Astra 4A". A null satName
			// makes String.compareTo throw NullPointerException.
			if (sat.toString().compareTo(satName) == 0) {
				// The cast succeeds for every listed entry, because each one is constructed as a
				// Satellite.
				return (Satellite)sat;
			}
		}
		// Reached when no entry matched, so callers must handle a null result.
		return null;
	}

	/**
	 * LookAngles subtracts the observer longitude from this value. With 28.2 here and an observer
	 * at 10.0, the longitude difference is 18.2.
	 */
	public Double getOrbitalLongitude() {
		return orbitalLongitude;
	}

	/**
	 * Returns the bare name. It serves both as display text, which LookAngles places before the
	 * azimuth, and as the findByName key. Changing its format therefore changes which names
	 * findByName can match.
	 */
	@Override
	public String toString() {
		return name;
	}
}
