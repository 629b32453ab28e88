package com.zendatix.proteomics;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Constants and helpers shared by several parts of the system: resource
 * root directories, URL roots, port handling and the names of some
 * resource files.
 */
public final class Resources {

    /**
     * VOB root directory
     */
    public static final String rootDirVOB = "/vobs/proteomics/resources";

    /**
     * Root directory for resources for the released system
     */
    public static final String rootDirTranbase =
                                    "/disk0/proteomics/releaseName/resources";

    /**
     * Root directory for all resources in Niagara
     */
    public static final String rootDirNT = "E:\\NIAGARA";

    /**
     * Default root directory
     */
    public static final String rootDir = rootDirVOB;

    /**
     * Units are milliseconds.
     */
    public static long releaseTime() {
        return (14 * 24 * 3600) * 1000; // 14 days
    }

    // Same as above, for cache purposes
    public static long cacheReleaseTime() {
        return (2 * 3600) * 1000; // 2 hours
    }


    /**
     * Names for helping utilities.
     */
    public static final String lcqDtaExe = "lcq_dta.exe";


    /**
     * @return The name and path of the file which contains the id of
     * the session for page data.
     */
    public static String getSessionIdFileName()
    {
        return rootDir+File.separatorChar+"pageDataSessionId";
    }


    /**
     * Root URL path for servlets.
     */
    public static final String servletURLRoot = "/servlet/";

    /**
     * Root URL path for static documents.
     */
    public static final String documentURLRoot = "/parade/";


    /**
     * The class path prefix that can be used to find a class e.g.
     * 'com.zendatix.proteomics.client.Main'
     */
    public static final String classPathPrefix = "com.zendatix.proteomics.";


    /**
     * Get the port at which the RMI server listens as a String suffix. Such
     * a String suffix can be used if we want to append it to the
     * host name when we issue an RMI call or start an RMI server.
     * This method basically adds 100 to the argument and prefixes ':'.
     * If the argument is 8083, the method returns the empty String.
     * <P>
     * @param webServerPort The port at which the web server which runs
     *                      the servlets (including the RMI servlets) listens.
     */
    public static String getRMIPort(int webServerPort)
    {
        if (webServerPort==8083)
            return "";
        else
            return ":"+String.valueOf(webServerPort+100); // 8183 etc.
    }


    /**
     * Some resources are put under special directories below the
     * document root, so they have a slightly different URL.
     * This method returns the URL prefix for certain ports between 8085 & 8093.
     * For any other port (e.g. 8083 and 8084), the method returns null.
     */
    public static String getSpecialDocumentURLPrefix(int startPort){
        if (startPort==8085) return "user1_sherenga/";
        if (startPort==8086) return "user2_dev/";
        if (startPort==8087) return "user3_dev/";
        if (startPort==8091) return "user4_dev/";
        if (startPort==8092) return "user5_niagara/";
        if (startPort==8093) return "user6_dev/";

        return null;
    }


    /**
     * The directory that contains the learned parameters for Sherenga.
     */
    public static String getSherengaLearnedParamDir(){
        return  rootDir+sep+"sherenga";
    }

    /**
     * The names of the learned parameter sets
     */
    public static String[] getSherengaLearnedParamNames()
        throws IOException
    {
        String[] tmp = (new File(getSherengaLearnedParamDir())).list();
        if (tmp == null)
            throw new IOException("Cannot list " + getSherengaLearnedParamDir());

        Vector v = new Vector();
        for (int i=0;i<tmp.length;i++)
            if (tmp[i].endsWith(".sherc"))
                v.addElement(tmp[i]);

        String[] result = new String[v.size()];
        v.copyInto(result);

        return result;
    }

    /*
     * Helper. Avoids many method calls to get the file separator character.
     */
    private final static char sep = File.separatorChar;
}
