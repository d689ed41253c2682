/*
 * Splits a readable file into fixed-length blocks and reads them back by range. Open checks the
 * file and opens it read-only into the given header. It records the real size, and ReadHeader then
 * computes the md5 and fills the header's block map. The header is kept as shared state that
 * GetHeader exposes and Close releases. ReadBody uses only the packet's own file, range and
 * buffer, so those must be filled in before calling it.
 */
package com.alsaren.module.file;

import app.util.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

public class FilePacketReader
{
    private FileHeader fh_ = null;

    public FileHeader GetHeader()
    {
        return fh_;
    }

    /**
     * Closes the handle and clears it, so a repeated call does nothing.
     */
    public void Close()
    {
        if (fh_.file != null)
        {
            try {
                fh_.file.close();
                fh_.file = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean Open(FileHeader fh) {
        boolean bRet = true;

        File file = new File(fh.path);
        // Refused when the file is missing or unreadable, or when buf_length is zero, because the
        // block count divides by it.
        if (!file.exists() || !file.canRead() || fh.buf_length == 0) {
            bRet = false;
        } else {
            try {
                RandomAccessFile tmpFile = new RandomAccessFile(file, "r");

                // The header is stored and its size replaced with the actual length before
                // ReadHeader, which needs both the handle and the size.
                fh_ = fh;
                fh_.size = file.length();
                fh_.file = tmpFile;

                // If block setup fails, the handle is removed from the header and closed, but fh_
                // still refers to the header.
                if (!ReadHeader(fh_)) {
                    bRet = false;
                    fh_.file = null;
                    tmpFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                bRet = false;
            }
        }

        return bRet;
    }

    private boolean ReadHeader(FileHeader fh)
    {
        boolean bRet = true;

        // An empty file has size 0 and is rejected, so Open fails for it.
        if ( fh.file == null || fh.size == 0 || fh.path.length() == 0 )
        {
            bRet = false;
        }
        else
        {
            String path = fh.path;

            fh.md5 = Md5Utils.computeMd5(new File(path));

            long size = fh.size;
            // Example: size 2500 and buf_length 1024 give ceil(2.44) = 3 blocks.
            int blockCount = (int) Math.ceil((double)size / (double)fh.buf_length);

            long offset = 0;
            HashMap<String, FileBlock> fbs =  fh.fbs;     //传输头

            // For that example, the ids are 1, 2, 3, the offsets are 0, 1024, 2048, and the
            // lengths are 1024, 1024, 452. Ids start at 1 because ReadBody rejects id 0.
            for (int i = 0; i < blockCount; i++) {

                FileBlock fb = new FileBlock();
                fb._id = i + 1;
                fb.offset = offset;
                fb.offset_length = (size > fh.buf_length) ? fh.buf_length : size;

                fbs.put(String.valueOf(fb._id), fb);

                // size becomes the bytes still unassigned, so the last block takes only the
                // remainder.
                size -= fh.buf_length;

                offset += fb.offset_length;
            }
        }

        return bRet;
    }

    public boolean ReadBody( FilePacket fp) {
        boolean bRet = true;

        try {
            // Read is refused for id 0, an empty range, or when the block offset lies at or past the
            // end of the file.
            if (fp.file == null || fp._id == 0 || fp.offset_length == 0 || fp.offset >= fp.file.length()) {
                bRet = false;
            } else {
                long offset_length = 0;
                // The read is capped at buf_length so it fits the buffer: a 1024-byte block with
                // buf_length 512 reads 512 bytes.
                if (fp.offset_length > fp.buf_length) {
                    offset_length = fp.buf_length;
                } else {
                    offset_length = fp.offset_length;
                }

                fp.file.seek(fp.offset);
                // read may return fewer bytes than requested, so buf_readed holds the actual
                // count, and -1 at end of file is reported as failure.
                fp.buf_readed = fp.file.read(fp.buf, 0, (int) offset_length);
                if (fp.buf_readed == -1) {
                    bRet = false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            bRet = false;
        }

        return bRet;
    }
}
