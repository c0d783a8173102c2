package com.pritavex.utilities.logger;

import android.content.Context;

import java.io.File;

/**
 * Wrapper class for the TULogger
 * configuration
 *
 */
public class TULoggerConfig
{
    //INTERNAL CONSTANTS//
    private static final String LOGFOLDERNAME = "TLogs";
    /**
     * The log and device-info files share the reporting name and differ only by suffix.
     */
    private static final String LOGSUFFIX = ".tlog";
    private static final String DINFOSUFFIX = ".tdinfo";

    //INSTANCE VARIABLES//
    private final Context context; 
    private final String deploymentKey;
    private final String sdkReportingName;
    private final String sdkVer; 
    private final String dbVer;
    private final File mainLogDirectory;
    private final File mainDeviceInfoFile;
    private final File mainLogFile;

    //CONSTRUCTOR//
    /**
     * Constructs a LoggerConfig object
     * for a TULogger object
     * 
     * @param contextIn
     *        - (type:Context) a instance of the Context object
     * @param deploymentKeyIn
     *        - (type:String) the deployment key for the current application
     * @param sdkVerIn
     *        - (type:String) the SDK version for the current application
     * @param dbVerIn
     *        - (type:String) the database version for the current application
     * @param sdkReportingNameIn 
     *        - (type:String) the SDK reporting name for the current application
     */
    public TULoggerConfig(Context contextIn, String deploymentKeyIn, 
            String sdkReportingNameIn, String sdkVerIn, String dbVerIn)
    {
        this.context = contextIn;
        this.deploymentKey = deploymentKeyIn;
        this.sdkReportingName = sdkReportingNameIn;
        this.sdkVer = sdkVerIn;
        this.dbVer = dbVerIn;
        // Must run after sdkReportingName is set, because the directory path is built from it.
        this.mainLogDirectory = this.deriveMainLogDirectory();
        // The reporting name appears in both the folder and file names, e.g. name "abc" gives
        // TLogs/abc/abc.tdinfo.
        this.mainDeviceInfoFile = new File(this.mainLogDirectory, this.sdkReportingName + DINFOSUFFIX);
        this.mainLogFile = new File(this.mainLogDirectory, this.sdkReportingName + LOGSUFFIX);
    }

    //PRIVATE METHODS//
    /**
     * DOES NOT ACCOUNT FOR EXTERNAL FILE SYSTEM -- ONLY USES INTERNAL
     * 
     * @return 
     * a File object corresponding to the main log directory for the current TULoggerConfig object
     */
    private File deriveMainLogDirectory()
    {
        // Relies on context being non-null, since this runs inside the constructor.
        String basePath = this.context.getFilesDir().getAbsolutePath();
        // Only builds the path; the directory is not created here. Example: files dir
        // "/data/x/files" with name "abc" gives "/data/x/files/TLogs/abc/".
        String folderName = basePath + "/" + LOGFOLDERNAME + "/";
        folderName += this.sdkReportingName + "/";
        File toReturn = new File(folderName);
        return toReturn;
    }

    //GETTERS//
    public final Context getContext()
    {
        return this.context;
    }


    public final String getDeploymentKey()
    {
        return this.deploymentKey;
    }


    public final String getSdkReportingName()
    {
        return this.sdkReportingName;
    }


    public final String getSdkVer()
    {
        return this.sdkVer;
    }

    public final String getDbVer()
    {
        return this.dbVer;
    }

    public final File getMainLogDirectory()
    {
        return this.mainLogDirectory;
    }

    public File getMainDeviceInfoFile()
    {
        return this.mainDeviceInfoFile;
    }

    public final File getMainLogFile()
    {
        return this.mainLogFile;
    }

    //TO STRING/HASHCODE/EQUALS//
    @Override
    public String toString()
    {
        // Context and file paths are left out, so equality rests only on the key, name and
        // versions.
        String s = "TULC: [deploymentKey=" + this.deploymentKey + ", "
                + "sdkReportingName=" + this.sdkReportingName + ", "
                + "sdkVer=" + this.sdkVer + ", " + "dbVer=" + this.dbVer + "]";
        return s;
    }

    @Override
    public int hashCode()
    {
        // Kept in step with equals, which compares the same string.
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        boolean result = false;

        if ((o != null) && (o instanceof TULoggerConfig))
        {
            TULoggerConfig other = (TULoggerConfig) o;
            result = this.toString().equals(other.toString());
        }

        return result;
    }
}
