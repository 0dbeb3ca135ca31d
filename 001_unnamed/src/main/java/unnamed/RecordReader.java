/*
 * Splits game text into records, each starting at a RECORD_START line, and hands each record to a
 * MediaTagParser, which returns the parsed header as a ByteStream. Text is loaded either by
 * parseText or by fetchWithTimeout. fetchWithTimeout starts a UrlFetchThread that receives this
 * object, sets url and listener before the thread starts, and reads content, complete and failed
 * after waiting up to timeoutMs. Both loaders place currentLine on the first record-start line and
 * set readMode to 1. nextRecord then returns one record per call, and progressPercent reports
 * lines consumed against the total.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

public final class RecordReader
{
    public RecordReader()
    {
        timeoutMs = 10000;
        readMode = 0;
        failed = false;
    }

    /**
     * Returns the fetched text, or null after a timeout, an interruption, a failed flag or any
     * exception. The timeout is judged by elapsed time: with 10000 ms, a join that took longer
     * than 9900 ms counts as failed even if the thread finished.
     */
    public final String fetchWithTimeout(URL url, GzipUtil listener, StringTransform cleaner)
    {
        try
        {
            failed = false;
            complete = false;
            lineCount = 1L;
            recordCount = 0;
            recordText = Strings.EMPTY;
            content = Strings.EMPTY;
            this.url = url;
            this.listener = listener;
            Thread thread = new UrlFetchThread(this);
            thread.start();
            try
            {
                long t = System.currentTimeMillis();
                thread.join(timeoutMs);
                if(System.currentTimeMillis() - t > (long)(timeoutMs - 100))
                {
                    failed = true;
                    thread.interrupt();
                    return null;
                }
            }
            catch(InterruptedException exception)
            {
                failed = true;
                thread.interrupt();
                return null;
            }
            if(failed)
                return null;
            // The cleaner runs only when the fetch thread did not set complete.
            if(!complete && cleaner != null)
                content = cleaner.transform(content);
            // countTokens skips empty lines, so only non-empty lines are counted. The minimum of 1
            // keeps progressPercent from dividing by zero.
            totalLines = (new StringTokenizer(content, Strings.LINE_DELIMITER)).countTokens();
            if(totalLines == 0)
                totalLines = 1;
            readMode = 1;
            lineTokenizer = (new StringTokenizer(content, Strings.LINE_DELIMITER));
            // Empty content makes nextToken throw; the catch sets failed and returns null.
            currentLine = lineTokenizer.nextToken();
            // Lines before the first record start are skipped and counted. If no line starts a
            // record, currentLine ends on the last line and nextRecord returns null.
            for(; lineTokenizer.hasMoreTokens() && !currentLine.startsWith(Strings.RECORD_START); lineCount++)
                currentLine = lineTokenizer.nextToken();

            parser = new MediaTagParser();
            opened = true;
            return content;
        }
        catch(Exception exception1)
        {
            failed = true;
        }
        return null;
    }

    /**
     * Prepares the given text exactly as a fetch would, without a network read or cleaner.
     */
    public final String parseText(String text)
    {
        try
        {
            failed = false;
            lineCount = 1L;
            recordCount = 0;
            recordText = Strings.EMPTY;
            content = text;
            totalLines = (new StringTokenizer(content, Strings.LINE_DELIMITER)).countTokens();
            if(totalLines == 0)
                totalLines = 1;
            readMode = 1;
            lineTokenizer = (new StringTokenizer(content, Strings.LINE_DELIMITER));
            currentLine = lineTokenizer.nextToken();
            for(; lineTokenizer.hasMoreTokens() && !currentLine.startsWith(Strings.RECORD_START); lineCount++)
                currentLine = lineTokenizer.nextToken();

            parser = new MediaTagParser();
            opened = true;
            return content;
        }
        catch(Exception exception)
        {
            failed = true;
        }
        return null;
    }

    /**
     * readMode 1 is set only by a successful load through either loader.
     */
    public final ByteStream nextRecord()
    {
        if(readMode == 0)
            return readRecordFromFile();
        if(readMode == 1)
            return readRecordFromText();
        else
            return null;
    }

    // no file is ever kept open here, so the file reads go to a null stream
    private ByteStream readRecordFromFile()
    {
        try
        {
            if(failed || !currentLine.startsWith(Strings.RECORD_START) || ((RandomAccessFile)null).getFilePointer() >= ((RandomAccessFile)null).length())
                return null;
            recordText = currentLine + '\n';
            long prevLine = lineCount;
            String thisLine = currentLine;
            currentLine = ((RandomAccessFile)null).readLine();
            if(currentLine.endsWith(Strings.LINE_END_SUFFIX))
                currentLine = currentLine.substring(0, currentLine.length() - 1);
            lineCount++;
            while(((RandomAccessFile)null).getFilePointer() < ((RandomAccessFile)null).length() && !currentLine.startsWith(Strings.RECORD_START))
            {
                recordText = recordText + currentLine + '\n';
                currentLine = ((RandomAccessFile)null).readLine();
                if(currentLine.endsWith(Strings.LINE_END_SUFFIX))
                    currentLine = currentLine.substring(0, currentLine.length() - 1);
                lineCount++;
            }

            if(!currentLine.startsWith(Strings.RECORD_START))
                recordText = recordText + currentLine + '\n';
            parser.setInput(recordText);
            parser.parseDocument();
            ByteStream result = parser.getHeader();
            recordCount++;
            return result;
        }
        catch(IOException exception)
        {
            return null;
        }
    }

    private ByteStream readRecordFromText()
    {
        try
        {
            // The record ends at the next record-start line, which stays in currentLine for the
            // next call. A start line with nothing after it returns null.
            if(failed || !currentLine.startsWith(Strings.RECORD_START) || !lineTokenizer.hasMoreTokens())
                return null;
            recordText = currentLine + '\n';
            long prevLine = lineCount;
            String thisLine = currentLine;
            currentLine = lineTokenizer.nextToken();
            for(lineCount++; lineTokenizer.hasMoreTokens() && !currentLine.startsWith(Strings.RECORD_START); lineCount++)
            {
                recordText = recordText + currentLine + '\n';
                currentLine = lineTokenizer.nextToken();
            }

            // At the end of the text the last line belongs to the current record. After that,
            // currentLine no longer starts a record, so the following call returns null.
            if(!currentLine.startsWith(Strings.RECORD_START))
                recordText = recordText + currentLine + '\n';
            // A single parser, created at load time, is reused for every record.
            parser.setInput(recordText);
            parser.parseDocument();
            ByteStream result = parser.getHeader();
            recordCount++;
            return result;
        }
        catch(Exception exception)
        {
            return null;
        }
    }

    public final void close2()
    {
        try
        {
            // Clearing opened makes progressPercent return 0.
            opened = false;
            try
            {
                ((RandomAccessFile)null).close();
            }
            catch(Exception exception) { }
            try
            {
                ((PrintStream)null).close();
            }
            catch(Exception exception0) { }
        }
        catch(Exception exception1) { }
    }

    public final int progressPercent()
    {
        // Before any load, and after close2, progress is 0.
        if(!opened)
            return 0;
        // parseText and fetchWithTimeout set totalLines: 50 of 200 lines gives 25.
        return (int)lineCount * 100 / totalLines;
    }

    URL url;
    private int readMode;
    public long timestamp;
    String content;
    GzipUtil listener;
    URLConnection connection;
    public boolean complete;
    private int recordCount;
    /**
     * Restarts at 1 on each load and grows as nextRecord consumes lines.
     */
    private long lineCount;
    private int totalLines;
    private StringTokenizer lineTokenizer;
    private String currentLine;
    private MediaTagParser parser;
    private boolean opened;
    private String recordText;
    boolean failed;
    BufferedReader reader;
    public int retryCount;
    /**
     * Public so callers can change the 10000 ms default before calling fetchWithTimeout.
     */
    public int timeoutMs;
}
