/*
 * Lists documents grouped by type, showing a section header whenever a row's type differs from the
 * row above, and lets the user download and open each document or approve it. Document types are
 * read from preferences once, at construction, and getTypeOf uses them to decide whether a
 * document still awaiting approval shows an approve control. Reading runs a background download
 * through Conn, then offers to open the saved file through a FileProvider URI and the file's MIME
 * type. Approval runs a background request and, after the success dialog is dismissed, asks the
 * page set by setPage to refresh.
 */
package hu.jalmetra.fbworkpower.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.Document;
import hu.jalmetra.fbworkpower.bean.DocumentType;
import hu.jalmetra.fbworkpower.conn.Conn;
import hu.jalmetra.fbworkpower.page.Page;
import hu.jalmetra.fbworkpower.preferences.Prefs;

import java.io.File;
import java.util.List;

public class DocAdapter extends BaseAdapter{

    private Context context;
    private List<Document> docs;
    /**
     * Loaded once in the constructor, so types added to preferences later are not seen by this
     * adapter.
     */
    private List<DocumentType> types;
    private LayoutInflater inflater;
    /**
     * Must be set through setPage before an approval succeeds, because the success dialog's OK
     * handler calls page.refresh().
     */
    private Page page;

    public DocAdapter(Context context, List<Document> docs){
        this.context = context;
        this.docs = docs;
        this.inflater = LayoutInflater.from(context);
        // Reads through the application context, so the lookup does not depend on the context
        // passed in.
        this.types = Prefs.getDocumentTypes(App.getAppContext());
    }

    @Override
    public int getCount() {
        return docs.size();
    }

    @Override
    public Document getItem(int pos) {
        return docs.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int pos, View v, ViewGroup parent) {

        final Document doc = getItem(pos);
        ViewHolder holder;
        DocumentType type = getTypeOf(doc);

        Document previousDocument = null;

        if (v == null){
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.row_document, null);
            holder.tvSection = v.findViewById(R.id.tv_section);
            holder.tvTitle = v.findViewById(R.id.tv_name);
            holder.tvDate = v.findViewById(R.id.tv_phone);
            holder.tvApprovalDate = v.findViewById(R.id.tv_email);
            holder.rlApprove = v.findViewById(R.id.rl_approve);
            holder.rlRead = v.findViewById(R.id.rl_read);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Section headers assume docs is ordered by type: a header shows on the first row and
        // wherever the type changes, e.g. types A, A, B give headers on rows 0 and 2 only.
        if (pos > 0) previousDocument = getItem(pos - 1);

        if (previousDocument != null){

            if (previousDocument.getType().equals(doc.getType())){

                holder.tvSection.setVisibility(View.GONE);

            } else {

                holder.tvSection.setVisibility(View.VISIBLE);
                holder.tvSection.setText(doc.getTypeName());

            }

        } else {
            holder.tvSection.setVisibility(View.VISIBLE);
            holder.tvSection.setText(doc.getTypeName());
        }

        // A missing title, an empty one or the literal text "null" falls back to the type name.
        if (doc.getTitle() == null || doc.getTitle().isEmpty() || doc.getTitle().equalsIgnoreCase("null")){
            holder.tvTitle.setText(doc.getTypeName());
        } else {
            holder.tvTitle.setText(doc.getTitle());
        }

        // The duration line appears only when a start value is present and is not the text "null";
        // the end value is shown as it is.
        if (!TextUtils.isEmpty(doc.getFrom()) && !doc.getFrom().equalsIgnoreCase("null")){
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvDate.setText(context.getString(R.string.doc_duration) + ": " + doc.getFrom()+" - "+doc.getTill());
        } else {
            holder.tvDate.setVisibility(View.GONE);
        }
        // An empty approval date shows the "not approved yet" text instead.
        holder.tvApprovalDate.setText(context.getString(R.string.date_of_approval) + ": " + (TextUtils.isEmpty(doc.getDateOfApproval()) ? context.getString(R.string.not_approved_yet) : doc.getDateOfApproval()));

        // getTypeOf returns null for an unknown type, which is not approvable.
        if(type != null && type.isApprovable() && (TextUtils.isEmpty(doc.getDateOfApproval()) || doc.getDateOfApproval().equalsIgnoreCase("null"))){
            holder.rlApprove.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space the control takes in the row layout.
            holder.rlApprove.setVisibility(View.INVISIBLE);
        }

        holder.rlRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a stored worker whose id parses as an integer, since the id is parsed here
                // before the download starts.
                downloadUrl(doc,Integer.parseInt(Prefs.getWorker(context).getId()));
            }
        });
        holder.rlApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approveDocument(doc);
            }
        });

        return v;

    }

    public void setPage(Page page){
        this.page = page;
    }

    /**
     * Searches the cached types one by one for a matching id and returns null when none matches
     * the document's type.
     */
    private DocumentType getTypeOf(Document document){

        for(DocumentType type : types){
            if (document.getType().equals(type.getId())){
                return type;
            }
        }
        return null;

    }

    private void openDocument(String path) {
        File newFile = new File(path);
        // The authority must match a FileProvider configured for the app, or getUriForFile rejects
        // the file.
        Uri uri = FileProvider.getUriForFile(context, "hu.jalmetra.fbworkpower.fileprovider", newFile);
        context.grantUriPermission(context.getPackageName(), uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        MimeTypeMap myMime = MimeTypeMap.getSingleton();

        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        // The MIME type is looked up from the path's extension; an unknown or missing extension
        // gives null.
        String mimeType = myMime.getMimeTypeFromExtension(fileExt(path));
        newIntent.setDataAndType(uri, mimeType);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(newIntent);
        } catch (Exception e) {
            Toast.makeText(context, "No handler for this type of file.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Drops any query after "?", takes the text after the last dot, cuts it at the first "%" or
     * "/" and lowercases it; e.g. "Report.PDF?v=2" gives "pdf", "dir.v1/file" gives "v1", and a
     * name with no dot gives null.
     */
    private String fileExt(String url) {
        if (url.indexOf("?")>-1) {
            url = url.substring(0,url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            if (ext.indexOf("%")>-1) {
                ext = ext.substring(0,ext.indexOf("%"));
            }
            if (ext.indexOf("/")>-1) {
                ext = ext.substring(0,ext.indexOf("/"));
            }
            return ext.toLowerCase();

        }
    }

    /**
     * Needs a stored worker whose id parses as an integer; the call runs on a background thread
     * while a spinner shows.
     */
    private void approveDocument(final Document doc){

        new AsyncTask<Void, Void, Void>(){

            boolean success;
            private ProgressDialog pd;

            @Override
            protected void onPreExecute() {
                this.pd = new ProgressDialog(context);
                this.pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.pd.show();
            }

            @Override
            protected Void doInBackground(Void... param) {
                success = Conn.approveDocument(Integer.parseInt(Prefs.getWorker(context).getId()), doc.getId());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                this.pd.dismiss();
                // Success and failure each get a one-button dialog; only success refreshes the
                // page, and only after the user dismisses the dialog.
                if (success){

                    final AlertDialog d = new AlertDialog.Builder(context)
                            .setMessage(context.getString(R.string.apply_success))
                            .create();

                    d.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            d.dismiss();
                            page.refresh();
                        }
                    });
                    d.show();

                } else {

                    final AlertDialog d = new AlertDialog.Builder(context)
                            .setMessage(context.getString(R.string.apply_failed))
                            .create();

                    d.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            d.dismiss();
                        }
                    });
                    d.show();
                }
            }
        }.execute();

    }

    private void downloadUrl(final Document doc, int workerId){

        // Downloads through Conn on a background thread behind a non-cancelable progress dialog; a
        // null path from Conn counts as failure.
        new AsyncTask<Void, Void, Void>(){

            String path;
            ProgressDialog pd;

            @Override
            protected void onPreExecute() {
                pd = new ProgressDialog(context);
                pd.setCancelable(false);
                pd.setTitle(R.string.document_download);
                pd.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                path = Conn.downloadUrl(doc);
                // String.valueOf turns a null path into the text "null", so logging works either
                // way.
                Log.d("Sikala", String.valueOf(path));
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                pd.dismiss();
                Log.d("Sikala 2", String.valueOf(path));
                if (path != null){

                    final AlertDialog d = new AlertDialog.Builder(context)
                            .setMessage(context.getString(R.string.download_success))
                            .create();

                    d.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            d.dismiss();
                            // The file opens only after the user confirms the success dialog.
                            openDocument(path);
                        }
                    });
                    d.show();

                } else {

                    final AlertDialog d = new AlertDialog.Builder(context)
                            .setMessage(context.getString(R.string.download_failed))
                            .create();

                    d.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            d.dismiss();
                        }
                    });
                    d.show();
                }
            }
        }.execute();

    }

    private class ViewHolder {
        TextView tvTitle;
        TextView tvApprovalDate;
        TextView tvDate;
        TextView tvSection;
        RelativeLayout rlApprove;
        RelativeLayout rlRead;
    }
}
