/*
 * Keeps two string values in a MIDP record store named "PKShooter", one writeUTF-encoded string
 * per record. The constructor opens or creates the store and adds two records holding "6" when it
 * is empty. readAllRecords then reads them back by record id, updateRecord overwrites one by id,
 * and closeStore closes the store. Every method catches its exceptions and prints them instead of
 * passing them on.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class RecordStoreHelper
{

    public RecordStoreHelper()
    {
        store = null;
        enumeration = null;

        try
        {
            store = RecordStore.openRecordStore("PKShooter", true);
            // The enumeration is kept updated and public, but here it only tests whether the store
            // is empty.
            enumeration = store.enumerateRecords(null, null, true);

            if(!enumeration.hasNextElement())
            {
                // No records. Add two.
                addRecord("6");
                addRecord("6");

            }

        }
        catch(Exception e)
        {
            // If opening fails, store stays null and later calls throw a NullPointerException,
            // which their own catch blocks absorb.
            e.printStackTrace();
        }
    }

    public final String[] readAllRecords()
    {
        // Missing records leave null entries; a third record would index values[2] and throw,
        // which the catch absorbs, returning the first two.
        String[] values = new String[2];
        short i = 0;
        try
        {
            RecordEnumeration re = store.enumerateRecords(null, null, false);
            while (re.hasNextElement())
            {
                // nextRecord only advances the loop count; the data itself is fetched by id 1+i.
                re.nextRecord();


                // record ids are assumed to start at 1 and be contiguous
                final byte[] recData = store.getRecord(1+i);

                final ByteArrayInputStream bs = new ByteArrayInputStream(recData);
                final DataInputStream ds = new DataInputStream(bs);
                values[i] = ds.readUTF();

                i++;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return values;
    }

    /**
     * record is a record id, so index i of readAllRecords corresponds to id i+1.
     */
    public final void updateRecord(String value, int record)
    {
        try
        {
            //convert value...

            final ByteArrayOutputStream bs = new ByteArrayOutputStream();
            final DataOutputStream ds = new DataOutputStream(bs);
            ds.writeUTF(value);

            final byte recData[] = bs.toByteArray();


            // set the values

            store.setRecord(record, recData, 0, recData.length);

            bs.close();
            ds.flush();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    public final void addRecord(String value)
    {
        try
        {
            final ByteArrayOutputStream bs = new ByteArrayOutputStream();
            final DataOutputStream ds = new DataOutputStream(bs);
            ds.writeUTF(value);
            final byte recData[] = bs.toByteArray();
            store.addRecord(recData, 0, recData.length);
            bs.close();
            ds.flush();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final void closeStore()
    {
        try
        {
            store.closeRecordStore();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    private RecordStore store;
    public RecordEnumeration enumeration;
}
