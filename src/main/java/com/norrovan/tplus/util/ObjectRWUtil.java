/*
 * Persists one object per file with Java serialization, under a directory that every method
 * creates when missing. writeObjToFile overwrites the target file, readObjFromFile casts whatever
 * it reads back to T, and deleteObjFile removes the file. The two stream methods catch I/O and
 * class errors, print them and carry on, so a failed read shows up as null.
 */
package com.norrovan.tplus.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 
 * @说明 对相应的obj进行文件的读写操作
 */
public class ObjectRWUtil<T>
{
    /**
     * 将对象写到指定路径的文件中
     * 
     * @param path
     *            目录路径
     * @param filename
     *            文件名
     * @param t
     *            要保存的对象
     */
    public void writeObjToFile(String path, String filename, T t)
    {
        // 文件的根目录
        File rootFile = new File(path);
        if (!rootFile.exists())
        {
            rootFile.mkdirs();
        }
        // 文件
        File askObjectFile = new File(path, filename);
        ObjectOutputStream objOutputStream = null;
        FileOutputStream fileOutputStream = null;
        try
        {
            // append is false, so each write replaces the file's earlier contents rather than
            // adding a second object after them.
            fileOutputStream = new FileOutputStream(askObjectFile, false);
            objOutputStream = new ObjectOutputStream(fileOutputStream);
            // An object that is not Serializable makes this throw NotSerializableException, an
            // IOException caught below.
            objOutputStream.writeObject(t);
            // flush pushes buffered object data to the file before the finally block closes the
            // streams.
            objOutputStream.flush();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing the object stream also closes the file stream under it; the file stream is
            // closed directly only when the object stream was never created.
            if (objOutputStream != null)
            {
                try
                {
                    objOutputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            else if (fileOutputStream != null)
            {
                try
                {
                    fileOutputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 以obj方式读取文件
     * 
     * @param path
     *            目录路径
     * @param filename
     *            文件名
     * @return
     */
    @SuppressWarnings("unchecked")
    public T readObjFromFile(String path, String filename)
    {
        T t = null;
        // 文件的根目录
        File rootFile = new File(path);
        if (!rootFile.exists())
        {
            rootFile.mkdirs();
        }
        // 文件
        File askObjectFile = new File(path, filename);
        ObjectInputStream objInputStream = null;
        FileInputStream fileInputStream = null;
        // A missing file skips reading, and t stays null.
        if (askObjectFile.exists())
        {
            try
            {
                fileInputStream = new FileInputStream(askObjectFile);
                objInputStream = new ObjectInputStream(fileInputStream);
                // The cast is unchecked because of erasure, so an object of another type surfaces
                // as ClassCastException where the caller uses the result.
                t = (T) objInputStream.readObject();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();

            }
            finally
            {
                if (objInputStream != null)
                {
                    try
                    {
                        objInputStream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (fileInputStream != null)
                {
                    try
                    {
                        fileInputStream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return t;
    }

    public static void deleteObjFile(String path, String filename)
    {
        // 文件的根目录
        File rootFile = new File(path);
        // The directory is created even when only a delete is requested, as in the other two
        // methods.
        if (!rootFile.exists())
        {
            rootFile.mkdirs();
        }
        // 文件
        File askObjectFile = new File(path, filename);
        if (askObjectFile.exists())
        {
            askObjectFile.delete();
        }
    }
}
