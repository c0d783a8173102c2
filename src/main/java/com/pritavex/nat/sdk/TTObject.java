package com.pritavex.nat.sdk;

import android.content.Context;

import com.pritavex.utilities.TUException;
import com.pritavex.utilities.tuobject.TUObject;
import com.pritavex.utilities.tuobject.TUObjectFieldFlags;
import com.pritavex.utilities.tuobject.TUObjectInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Object that provides access to the get methods for cellular/connection/WiFi/location/device parameters.</p>
 */
public class TTObject implements TTObjectInterface
{
	// Device
	private String manufacturer = null;
	/**
	 * Stays null until the callback fills it; null means unavailable.
	 */
	private String model = null;
	private String os = null;
	private String language = null;
	// Cellular
	private int cid = TUException.getDefaultErrorCode();
	// Location
	private double altitude = TUException.getDefaultErrorCode();
	/**
	 * Numeric fields use the default error code as "unavailable" instead of null.
	 */
	private double verticalAccuracy = TUException.getDefaultErrorCode();
	private double latitude = TUException.getDefaultErrorCode();
	private double longitude = TUException.getDefaultErrorCode();
	private double horizontalAccuracy = TUException.getDefaultErrorCode();

	private String city = null;
	private String region = null;
	private String country = null;

	private String mailCode = null;

	private TTObjectCallback listener = null;
	
	/**
	 * Builds an object with every field unavailable and no listener, and never starts collection.
	 */
	public TTObject () 
	{
		// Empty to avoid full client initialization
		setNullFields();
	}
	 
	 
	
	/**
	* <p>Will create/retrieve a TTObject. This object will provide you with everything you need to know about the 
	* relevant parameters of cellular, connection, WiFi, location, and device. </p> 
	* <pre>
	* To set up:
	* 1) Implement the TTObjectInterface in your activity.
	* 2) Pass the activity into this constructor along with the appropriate fields to be built.
	* 3) Once the TTObjectCallback is called, the fields should be set.
	* 4) All string fields will be null if they are unavailable and all integer/real number fields will 
	* show the default error code instead (unless otherwise noted).
	* 5) Use this information as you see fit.
	* </pre>
	* @param context    Your current activity that implements this interface.
	* @param listener   Set your activity as a listener (Essentially pass in "this").
	* @param values	    Will pick all of the values passed into varargs.
	*/
	public TTObject(Context context, TTObjectCallback listener, TTObjectFieldFlags ... values)
	{
		// With a null listener, fields are still filled in but no one is notified.
		if (listener != null)
			this.listener = listener;
		// One slot per vararg; an argument matching none of the five flags leaves its slot null.
		TUObjectFieldFlags [] flags = new TUObjectFieldFlags[values.length];
		int index = 0;
		for (TTObjectFieldFlags f: values)
		{
			if (f == TTObjectFieldFlags.TTObjectCellular)
				flags[index] = TUObjectFieldFlags.TUObjectCellular;
			if (f == TTObjectFieldFlags.TTObjectConnection)
				flags[index] = TUObjectFieldFlags.TUObjectConnection;
			if (f == TTObjectFieldFlags.TTObjectDevice)
				flags[index] = TUObjectFieldFlags.TUObjectDevice;
			if (f == TTObjectFieldFlags.TTObjectLocation)
				flags[index] = TUObjectFieldFlags.TUObjectLocation;
			if (f == TTObjectFieldFlags.TTObjectWiFi)
				flags[index] = TUObjectFieldFlags.TUObjectWiFi;
			// Increments on every argument, so positions always match those in values.
			index++;
		}
		
		// Collection is asynchronous; fields keep their defaults until this callback runs.
		new TUObject (context, new TUObjectInterface.TUObjectCallback() {
			@Override
			public void preparedTutelaObject(TUObject tuObject) 
			{
				setConnection(tuObject.getConnection());
				setIp(tuObject.getIp());
				setBssid(tuObject.getBssid());
				setSsid(tuObject.getSsid());
				setCid(tuObject.getCid());
				setLac(tuObject.getLac());
				setMcc(tuObject.getMcc());
				setMnc(tuObject.getMnc());
				setProvider(tuObject.getProvider());
				setTechnology(tuObject.getTechnology());
				setManufacturer(tuObject.getManufacturer());
				setModel(tuObject.getModel());
				setOs(tuObject.getOs());
				setLanguage(tuObject.getLanguage());
				setAltitude(tuObject.getAltitude());
				setVerticalAccuracy(tuObject.getVerticalAccuracy());
				setLatitude(tuObject.getLatitude());
				setLongitude(tuObject.getLongitude());
				setHorizontalAccuracy(tuObject.getHorizontalAccuracy());
				setCity(tuObject.getCity());
				setRegion(tuObject.getRegion());
				setCountry(tuObject.getCountry());
				setMailCode(tuObject.getMailCode());
				// Called only after every setter, so the listener sees a fully filled object.
				broadcastTTObjectCompleted();
			}
		}, flags);
	}
	
	/**
	 * Strings become null and numbers the default error code, the same encoding getJsonEncoding
	 * maps to JSON null.
	 */
	private void setNullFields()
	{
		// Connection
		setConnection(null);
		setIp(null);
		// WiFi
		setBssid(null);
		setSsid(null);
		// Cellular
		
		setCid(TUException.getDefaultErrorCode());
		setLac(TUException.getDefaultErrorCode());
		setMcc(TUException.getDefaultErrorCode());
		setMnc(TUException.getDefaultErrorCode());
		setProvider(null);
		setTechnology(null);
		// Device
		setManufacturer(null);
		setModel(null);
		setOs(null);
		setLanguage(null);
		// Location
		setAltitude(TUException.getDefaultErrorCode());
		setVerticalAccuracy(TUException.getDefaultErrorCode());
		setLatitude(TUException.getDefaultErrorCode());
		setLongitude(TUException.getDefaultErrorCode());
		setHorizontalAccuracy(TUException.getDefaultErrorCode());
		
		setCity(null);
		setRegion(null);
		setCountry(null);
		setMailCode(null);
	}
	
	private void broadcastTTObjectCompleted()
	{	
		// Guards against the constructor call that passed no listener.
		if (listener != null)
		{
			listener.preparedTutelaObject(this);
		}
	}
	
	@Override
	public String getConnection() 
	{
		return connection;
	}
	private String connection = null;
	private void setConnection(String connection)
	{
		this.connection = connection;
	}
	
	@Override
	public String getIp() 
	{
		return ip;
	}
	private String ip = null;
	private void setIp(String ip)
	{
		this.ip = ip;
	}
	
	@Override
	public String getBssid() 
	{
		return bssid;
	}
	private String bssid = null;
	private void setBssid(String bssid)
	{
		this.bssid = bssid;
	}
	
	@Override
	public String getSsid() 
	{
		return ssid;
	}
	private String ssid = null;
	private void setSsid(String ssid)
	{
		this.ssid = ssid;
	}
	
	@Override
	public int getCid() 
	{
		return cid;
	}
	private void setCid(int cid)
	{
		this.cid = cid;
	}
	
	@Override
	public int getLac() 
	{
		return lac;
	}
	private int lac = TUException.getDefaultErrorCode();
	private void setLac(int lac)
	{
		this.lac = lac;
	}
	
	@Override
	public int getMcc() 
	{
		return mcc;
	}
	private int mcc = TUException.getDefaultErrorCode();
	private void setMcc(int mcc)
	{
		this.mcc = mcc;
	}
	
	@Override
	public int getMnc() 
	{
		return mnc;
	}
	private int mnc = TUException.getDefaultErrorCode();
	private void setMnc(int mnc)
	{
		this.mnc = mnc;
	}
	
	@Override
	public String getProvider() 
	{
		return provider;
	}
	private String provider = null;
	private void setProvider(String provider)
	{
		this.provider = provider;
	}
	
	@Override
	public String getTechnology() 
	{
		return technology;
	}
	private String technology = null;
	
	private void setTechnology(String technology)
	{
		this.technology = technology;
	}
	
	@Override
	public String getManufacturer() 
	{
		return manufacturer;
	}
	private void setManufacturer(String manufacturer)
	{
		this.manufacturer = manufacturer;
	}
	
	@Override
	public String getModel() 
	{
		return model;
	}
	private void setModel(String model)
	{
		this.model = model;
	}
	
	@Override
	public String getOs() 
	{
		return os;
	}
	private void setOs(String os)
	{
		this.os = os;
	}
	
	@Override
	public String getLanguage() 
	{
		return language;
	}
	private void setLanguage(String language)
	{
		this.language = language;
	}
	
	@Override
	public double getAltitude() 
	{
		return altitude;
	}
	private void setAltitude(double altitude)
	{
		this.altitude = altitude;
	}
	
	@Override
	public double getVerticalAccuracy() 
	{
		return verticalAccuracy;
	}
	private void setVerticalAccuracy(double verticalAccuracy)
	{
		this.verticalAccuracy = verticalAccuracy;
	}
	
	@Override
	public double getLatitude() 
	{
		return latitude;
	}
	private void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}
	
	@Override
	public double getLongitude() 
	{
		return longitude;
	}
	private void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}
	
	@Override
	public double getHorizontalAccuracy() 
	{
		return horizontalAccuracy;
	}
	private void setHorizontalAccuracy(double horizontalAccuracy)
	{
		this.horizontalAccuracy = horizontalAccuracy;
	}
	
	@Override
	public String getCity() 
	{
		return city;
	}
	private void setCity(String city)
	{
		this.city = city;
	}
	
	@Override
	public String getRegion() 
	{
		return region;
	}
	private void setRegion(String region)
	{
		this.region = region;
	}
	
	@Override
	public String getCountry() 
	{
		return country;
	}
	private void setCountry(String country)
	{
		this.country = country;
	}
	
	@Override
	public String getMailCode() 
	{
		return mailCode;
	}
	private void setMailCode(String mailCode)
	{
		this.mailCode = mailCode;
	}
	
	@Override
	public JSONObject getJsonEncoding() 
	{
		// Connection objects
		JSONObject cnx = new JSONObject();
		// Each group has its own try, so a failed put drops fields only from that group.
		try 
		{
			cnx.put("connectionType", nullify(getConnection()));
			cnx.put("deviceIPAddress", nullify(getIp()));
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		JSONObject cell = new JSONObject();
		try 
		{
			// Ints are boxed as Integer, and nullify maps an int error code to null.
			cell.put("cid", nullify(getCid()));
			cell.put("lac", nullify(getLac()));
			cell.put("mcc", nullify(getMcc()));
			cell.put("mnc", nullify(getMnc()));
			cell.put("serviceProvider", nullify(getProvider()));
			cell.put("technology", nullify(getTechnology()));
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		JSONObject wifi = new JSONObject();
		try 
		{
			wifi.put("bssid", nullify(getBssid()));
			wifi.put("ssid", nullify(getSsid()));
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		JSONObject dev = new JSONObject();
		try 
		{
			dev.put("deviceManufacturer", nullify(getManufacturer()));
			dev.put("deviceModel", nullify(getModel()));
			dev.put("deviceOperatingSystem", nullify(getOs()));
			dev.put("deviceLanguage", nullify(getLanguage()));
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		JSONObject loc = new JSONObject();
		try 
		{
			// Doubles equal to the default error code become JSON null.
			loc.put("latitude", nullify(getLatitude()));
			loc.put("longitude", nullify(getLongitude()));
			loc.put("horizontalAccuracy", nullify(getHorizontalAccuracy()));
			loc.put("altitude", nullify(getAltitude()));
			loc.put("verticalAccuracy", nullify(getVerticalAccuracy()));
			loc.put("city", nullify(getCity()));
			loc.put("region", nullify(getRegion()));
			loc.put("country", nullify(getCountry()));
			loc.put("mailCode", nullify(getMailCode()));
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		JSONObject json = new JSONObject();
		try 
		{
			// Groups are never null here, so these are always written as objects.
			json.put("connection", nullify(cnx));
			json.put("cellular", nullify(cell));
			json.put("wifi", nullify(wifi));
			json.put("device", nullify(dev));
			json.put("location", nullify(loc));
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return json;
	}	
	
	/**
	 * Maps null, and a Double or Integer equal to the default error code, to JSONObject.NULL so the key is
	 * kept with a null value instead of being dropped.
	 */
	private Object nullify (Object o)
	{
		if (o == null)
			o = JSONObject.NULL;
		// Check for doubles and ints holding the default error code
		else
		{
			if (o instanceof Double)
			{
				if ((Double)o == TUException.getDefaultErrorCode())
					o = JSONObject.NULL;
			}
			else if (o instanceof Integer)
			{
				if ((Integer)o == TUException.getDefaultErrorCode())
					o = JSONObject.NULL;
			}
		}
		return o;
	}
}
