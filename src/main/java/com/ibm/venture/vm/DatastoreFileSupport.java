package com.ibm.venture.vm;

import com.ibm.vespa.util.task.VSPTaskHandle;

import java.util.List;

/**
 * Methods to access VMshim-managed datastore files.
 */
public interface DatastoreFileSupport extends VirtualizationShimAdapter {
    /**
     * Fetch a file to the 'staging' or 'dropbox' directory that 
     * VMshim and the virtualization vendor software can both access. Implies
     * that this Shim has the tools to manage a local 'dropbox' folder.
     * @param fileSystemId Data store ID
     * @param sourceFolder Folder in source file system to fetch from; must be unix-style format
     * @param destinationFilename Filename to store new file under locally; must be a single filename
     * @return a task whose completion indicates success
     */
    public VSPTaskHandle<Void> getFile(String fileSystemId, String sourceFolder, String destinationFilename);
    
    /**
     * Store a file from the 'staging' / 'dropbox' directory that VMshim and the 
     * virtualization vendor software can both access. Implies
     * that this Shim has the tools to manage a local 'dropbox' folder.
     * @param fileSystemId Data store ID
     * @param targetFolder Folder in destination file system to store in; must be unix-style format 
     * @param targetFile File to be stored locally; must be a single filename
     * @return a task whose completion indicates success or failure
     */
    public VSPTaskHandle<Void> putFile(String fileSystemId, String targetFolder, String targetFile);
    
    /**
     * This function copies a file from one locally-accessible location to another one.
     * This is used for copying files around on the VMshim system.
     * @param targetFileSystemId Data store ID
     * @param targetPath path in targetFileSystemId to copy to
     * @param sourcePath path to copy from; unix-style path; does not contain data store/drive name.
     * @return a task whose completion indicates success or failure
     */
    public VSPTaskHandle<Void> copyFile(String targetFileSystemId, String targetPath, String sourcePath);
    
    /**
     * Unlike the three-argument copyFile, which takes the target first, this form takes the source
     * data store and path first and then the target. All four parameters are Strings, so mixing up
     * the two overloads compiles and reverses the copy's direction.
     */
    public VSPTaskHandle<Void> copyFile(String sourceFileSystemId, String sourcePath, String targetFileSystemId, String targetPath);
    
    /**
     * Delete a file or empty folder (an folder with no children).
     * @param fileSystemId Data store ID of file to be deleted
     * @param target file or empty folder to delete
     * @return a task whose completion indicates success or failure
     */
    public VSPTaskHandle<Void> deleteFile(String fileSystemId, String target);

    /**
     * Retrieve list of files in a particular location.
     * 
     * @param fileSystemId a data store ID (file system ID)
     * @param path unix-style path; does not contain data store/drive name.
     * @return a task whose result is the list of files
     */
    public VSPTaskHandle<List<FileData>> listFiles(String fileSystemId, String path);

    /**
     * Unlike the Void tasks above, this task carries a Boolean result.
     */
    public VSPTaskHandle<Boolean> makeFolder(String fileSystemId, String path);
}
