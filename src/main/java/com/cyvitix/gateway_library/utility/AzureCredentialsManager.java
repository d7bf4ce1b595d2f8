/*
 * Keeps a JSON credentials file named azure_creds.txt in the root of external storage.
 * manageAzureFile reads the file and checks it, and calls writeJSONObjectToFile to replace it when
 * the file is missing or fails that check. The writer takes its values from
 * ApplicationSettings.appSettings when a gateway id is stored there, and otherwise from constant
 * defaults. The Context passed along is only used by Crypto to build its key.
 */
package com.cyvitix.gateway_library.utility;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.cyvitix.gateway_library.constants.ApplicationSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AzureCredentialsManager
{
    /**
     * Reads the file line by line and rejoins the lines with '\n' before parsing. If reading
     * fails, the IOException is only logged and the text stays partly or wholly empty; an empty
     * string fails JSON parsing, so a half-read file is rewritten rather than kept.
     */
    public static void manageAzureFile(Context mContext)
    {
        File externalStorage = Environment.getExternalStorageDirectory();
        File azureCredentialsFile = new File(externalStorage, "azure_creds.txt");
        String jsonAzureString;
        if(azureCredentialsFile.exists() )
        {
            //Read text from file
            StringBuilder text = new StringBuilder();
            try
            {
                BufferedReader br = new BufferedReader(new FileReader(azureCredentialsFile));
                String line;

                while ((line = br.readLine()) != null)
                {
                    text.append(line);
                    text.append('\n');
                }
                br.close();
            }
            catch (IOException e)
            {
                Log.e("fileIOException",e.toString());
            }
            jsonAzureString = text.toString();

            try
            {
                // Only checks that every required key is present; a missing key rewrites the file
                JSONObject jsonObject = new JSONObject(jsonAzureString);
                // getString throws JSONException when a key is absent, and that is what sends
                // control to the rewrite below; the returned values themselves are discarded.
                jsonObject.getString(ApplicationSettings.STRING_GATEWAY_ID);
                jsonObject.getString(ApplicationSettings.STRING_IOTHUB_HOST);
                jsonObject.getString(ApplicationSettings.STRING_IOTHUB_SAS_KEY);
                jsonObject.getString(ApplicationSettings.STRING_IP_ADDRESS);
            }
            catch (JSONException jsonException)
            {
                writeJSONObjectToFile(azureCredentialsFile,mContext);
                Log.e("fileJSONException",jsonException.toString());
            }
        }
        else
        {
            try
            {
                // createNewFile returns false if the file appeared in the meantime, and then this
                // pass writes nothing.
                if ( azureCredentialsFile.createNewFile() )
                {
                    writeJSONObjectToFile(azureCredentialsFile,mContext);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites the whole file, because FileWriter without append mode truncates it. Only the
     * presence of the gateway id key picks the source for all four values, so a partly stored set
     * still takes the stored branch and gets getString's empty-string defaults for the rest.
     */
    public static void writeJSONObjectToFile(File azureCredentialsFile,Context mContext)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            boolean stored = ApplicationSettings.appSettings.contains(ApplicationSettings.STRING_GATEWAY_ID);
            if ( stored )
            {
                // The gateway id is read as stored, while the host, SAS key and IP address are
                // decrypted. A failed decrypt returns null, and org.json's put with a null value
                // removes the key. For example, an empty stored value fails to decrypt, so that
                // key is left out.
                jsonObject.put(ApplicationSettings.STRING_GATEWAY_ID, ApplicationSettings.appSettings.getString(ApplicationSettings.STRING_GATEWAY_ID, ""));
                jsonObject.put(ApplicationSettings.STRING_IOTHUB_HOST, Crypto.decrypt(mContext,ApplicationSettings.appSettings.getString(ApplicationSettings.STRING_IOTHUB_HOST, "")));
                jsonObject.put(ApplicationSettings.STRING_IOTHUB_SAS_KEY, Crypto.decrypt(mContext,ApplicationSettings.appSettings.getString(ApplicationSettings.STRING_IOTHUB_SAS_KEY, "")));
                jsonObject.put(ApplicationSettings.STRING_IP_ADDRESS, Crypto.decrypt(mContext,ApplicationSettings.appSettings.getString(ApplicationSettings.STRING_IP_ADDRESS, "")));
            }
            else
            {
                jsonObject.put(ApplicationSettings.STRING_GATEWAY_ID, ApplicationSettings.GATEWAY_ID);
                jsonObject.put(ApplicationSettings.STRING_IOTHUB_HOST, "gateway-hub.example");
                jsonObject.put(ApplicationSettings.STRING_IOTHUB_SAS_KEY, ApplicationSettings.IOTHUB_SAS_KEY);
                jsonObject.put(ApplicationSettings.STRING_IP_ADDRESS, ApplicationSettings.IP_ADDRESS);
            }
            FileWriter fileWriter = new FileWriter(azureCredentialsFile);
            // Stored credentials go to the file encrypted, as getSasKeyFromFile leaves it; only the
            // placeholder template stays plain for provisioning by hand.
            fileWriter.append(stored ? Crypto.encrypt(mContext, jsonObject + "") : jsonObject + "");
            fileWriter.flush();
            fileWriter.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            Log.e("fileException",e.toString());
        }
    }
}
