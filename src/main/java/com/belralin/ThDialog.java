/*
 * Dialog with two uses: choosing a target path and export options to convert the open document to
 * PDF, or, when Constant.isImageFile is set, saving the open image under a new path. The host
 * activity is bound at construction: type 4 means HYFDocviewer and type 2 means ExcelEditActivity.
 * onCreate reads the "filename" extra from the host's intent and proposes a target path. OK
 * re-reads the edited fields, checks the extension and calls saveFile. saveFile checks the
 * directory and whether the file exists, then calls the host's conversion or save method.
 */
package com.belralin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.docviewer.MResource;
import com.belralin.excel.ExcelEditActivity;

import java.io.File;

public class ThDialog extends Dialog
  implements View.OnClickListener
{
  private LinearLayout lin_res;
  private LinearLayout lin_qua;
  private LinearLayout lin_rgb;
  private Button convert_select;
  private Button convert_ok;
  private Button convert_cancel;
  private TextView convert_resolution;
  private TextView convert_quality;
  private SeekBar convert_seekBar_resolution;
  private SeekBar convert_seekBar_quality;
  private EditText convert_origin_path;
  private EditText convert_target_path;
  private RadioGroup convert_rgb;
  private TextView title;
  /**
   * Resolution and quality labels are copied here as text when OK is pressed, and saveFile parses
   * them with Integer.valueOf.
   */
  public String resolution_text;
  private int convert_quality_text;
  private int convert_rgb2;
  public String quality_text;
  public int RadioGrop_id;
  /**
   * Set to 5, 8 or 4 from the checked radio button, with 8 as the fallback, and passed to the
   * host's conversion call.
   */
  public int selectRgb;
  private LayoutInflater inflater;
  private GetPathDialog pathDialog;
  private String fileName;
  private String targetFilePath;
  private String rgb = "458";
  /**
   * name and path come from splitting targetFilePath after its last '/'. path keeps the trailing
   * slash, and name is everything after it.
   */
  private String name;
  private String path;
  private Intent mIntent;
  /**
   * 4 selects the HYFDocviewer host and 2 the ExcelEditActivity host. onCreate and saveFile branch
   * on it.
   */
  private int currentType;
  private HYFDocviewer mHyfDoc;
  private ExcelEditActivity mHyfXls;
  Context context;
  public OfficeDialog.Builder officebulder;

  /**
   * doc chooses the cast: 4 casts context to HYFDocviewer and 2 to ExcelEditActivity. Context must
   * really be that class, or the cast throws ClassCastException. Any other value binds neither
   * host.
   */
  public ThDialog(Context context, int doc, int def)
  {
    super(context);
    this.context = context;
    this.currentType = doc;
    if (this.currentType == 4)
      this.mHyfDoc = ((HYFDocviewer)context);
    else if (this.currentType == 2)
      this.mHyfXls = ((ExcelEditActivity)context);
    this.officebulder = new OfficeDialog.Builder(context);
  }

  /**
   * Works out the type from the runtime class of context rather than from a parameter.
   */
  public ThDialog(Context context, int theme)
  {
    super(context, theme);
    this.context = context;
    if (context instanceof HYFDocviewer)
    {
      this.currentType = 4;
      this.mHyfDoc = ((HYFDocviewer)context);
    }
    else if (context instanceof ExcelEditActivity)
    {
      this.currentType = 2;
      this.mHyfXls = ((ExcelEditActivity)context);
    }
    this.officebulder = new OfficeDialog.Builder(context);
  }

  public GetPathDialog getPathDialog()
  {
    return this.pathDialog;
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The title feature must be requested before content is set. The keyboard stays hidden on
    // open.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    WindowManager manager = getWindow().getWindowManager();
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    // Width is three quarters of the screen, capped at 800 px. A 1280-wide screen gives 960, which
    // becomes 800; a 720-wide screen gives 540.
    params.width = (3 * (manager.getDefaultDisplay().getWidth() / 4));
    params.width = params.width <= 800 ? params.width : 800;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    this.inflater = getLayoutInflater();
    LinearLayout root = (LinearLayout)this.inflater.inflate(MResource.getIdByName(this.context, "layout", "convert"), null);
    getWindow().setContentView(root, params);
    getWindow().setBackgroundDrawableResource(MResource.getIdByName(this.context, "drawable", "office_dialog_bg"));
    // The intent comes from whichever host was bound, so currentType must be 4 or 2 by this point.
    if (this.currentType == 4)
      this.mIntent = this.mHyfDoc.getIntent();
    else if (this.currentType == 2)
      this.mIntent = this.mHyfXls.getIntent();
    // The file name must contain '.' for getFileEnd_ToPdf. With no dot, substring(0, -1) throws
    // StringIndexOutOfBoundsException.
    this.fileName = this.mIntent.getStringExtra("filename");
    this.convert_origin_path = ((EditText)findViewById(MResource.getIdByName(this.context, "id", "convert_origin_path")));
    this.convert_origin_path.setText(this.fileName);
    this.convert_target_path = ((EditText)findViewById(MResource.getIdByName(this.context, "id", "convert_target_path")));
    this.title = ((TextView)findViewById(MResource.getIdByName(this.context, "id", "title")));
    if (!Constant.isImageFile)
    {
      this.title.setText(MResource.getIdByName(this.context, "string", "convert"));
      // A conversion proposes the same path with a .pdf extension. An image save-as proposes the
      // original path unchanged.
      this.targetFilePath = getFileEnd_ToPdf(this.fileName);
    }
    else
    {
      this.title.setText(MResource.getIdByName(this.context, "string", "saveas"));
      this.targetFilePath = this.fileName;
    }
    this.convert_target_path.setText(this.targetFilePath);
    // For "/sdcard/doc/a.pdf", path becomes "/sdcard/doc/" and name becomes "a.pdf". If there is
    // no slash, path is "" and name is the whole string.
    this.path = this.targetFilePath.substring(0, 1 + this.targetFilePath.lastIndexOf("/"));
    this.name = this.targetFilePath.substring(1 + this.targetFilePath.lastIndexOf("/"));
    this.convert_select = ((Button)findViewById(MResource.getIdByName(this.context, "id", "convert_select")));
    this.convert_select.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // A fresh path picker is built on every click, using the current name. Its choice comes
        // back through MyOnPathChangedListener.
        ThDialog.this.pathDialog = new GetPathDialog(ThDialog.this.context, GetPathDialog.DIALOG_TYPE_PDF_CONVERT, ThDialog.this.MyOnPathChangedListener, ThDialog.this.name, ThDialog.this.fileName);
        ThDialog.this.pathDialog.showDialog();
      }
    });
    this.convert_ok = ((Button)findViewById(MResource.getIdByName(this.context, "id", "convert_ok")));
    this.convert_ok.setOnClickListener(this);
    this.convert_cancel = ((Button)findViewById(MResource.getIdByName(this.context, "id", "convert_cancel")));
    this.convert_cancel.setOnClickListener(this);
    this.lin_res = ((LinearLayout)findViewById(MResource.getIdByName(this.context, "id", "lin_res")));
    this.lin_qua = ((LinearLayout)findViewById(MResource.getIdByName(this.context, "id", "lin_qua")));
    this.lin_rgb = ((LinearLayout)findViewById(MResource.getIdByName(this.context, "id", "lin_rgb")));
    this.convert_resolution = ((TextView)findViewById(MResource.getIdByName(this.context, "id", "convert_resolution")));
    this.convert_quality = ((TextView)findViewById(MResource.getIdByName(this.context, "id", "convert_quality")));
    this.convert_seekBar_resolution = ((SeekBar)findViewById(MResource.getIdByName(this.context, "id", "convert_seekBar_resolution")));
    this.convert_seekBar_resolution.setProgressDrawable(this.context.getResources().getDrawable(MResource.getIdByName(this.context, "drawable", "thickline_bg")));
    this.convert_seekBar_resolution.setProgress(24);
    this.convert_resolution.setText("96");
    this.convert_seekBar_resolution.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onStopTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onProgressChanged(SeekBar seekBar, int progres, boolean fromUser)
      {
        // maps progress 0..100 onto a resolution of 72..144
        int resolution = (int)(72.0F + 0.72F * ThDialog.this.convert_seekBar_resolution.getProgress());
        // The float result is truncated. Progress 50 gives 108, and progress 1 gives 72.72, shown
        // as 72.
        ThDialog.this.convert_resolution.setText(String.valueOf(resolution));
      }
    });
    this.convert_seekBar_quality = ((SeekBar)findViewById(MResource.getIdByName(this.context, "id", "convert_seekBar_quality")));
    this.convert_seekBar_quality.setProgressDrawable(this.context.getResources().getDrawable(MResource.getIdByName(this.context, "drawable", "thickline_bg")));
    // Quality starts at 85, and the label is filled from the bar so the two match.
    this.convert_seekBar_quality.setProgress(85);
    this.convert_quality.setText(String.valueOf(this.convert_seekBar_quality.getProgress()));
    this.convert_seekBar_quality.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onStopTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onProgressChanged(SeekBar seekBar, int progres, boolean fromUser)
      {
        // Progress 0 is shown as "1", so quality_text can never be "0".
        if (ThDialog.this.convert_seekBar_quality.getProgress() == 0)
          ThDialog.this.convert_quality.setText("1");
        else
          ThDialog.this.convert_quality.setText(String.valueOf(ThDialog.this.convert_seekBar_quality.getProgress()));
      }
    });
    this.convert_rgb = ((RadioGroup)findViewById(MResource.getIdByName(this.context, "id", "convert_rgb")));
    // Image save-as removes the resolution and colour rows (GONE). The quality row is INVISIBLE,
    // so it still takes its space.
    if (Constant.isImageFile)
    {
      this.lin_res.setVisibility(View.GONE);
      this.lin_qua.setVisibility(View.INVISIBLE);
      this.lin_rgb.setVisibility(View.GONE);
      this.convert_rgb.setVisibility(View.GONE);
    }
  }

  /**
   * Only rewrites the target field. The new path takes effect when OK re-reads that field.
   */
  private GetPathDialog.OnPathChangedListener MyOnPathChangedListener = new GetPathDialog.OnPathChangedListener()
  {
    public void pathChangedListener(String newPath)
    {
      ThDialog.this.convert_target_path.setText(newPath);
    }
  };

  /**
   * Replaces everything from the last dot. "/a/b.doc" becomes "/a/b.pdf", and "x.tar.gz" becomes
   * "x.tar.pdf". A path without a dot throws StringIndexOutOfBoundsException.
   */
  public String getFileEnd_ToPdf(String path)
  {
    return path.substring(0, path.lastIndexOf(".")) + ".pdf";
  }

  /**
   * Expects onClick to have refreshed path, name, targetFilePath, resolution_text, quality_text
   * and selectRgb first. An empty directory or name stops with a toast and exports nothing.
   */
  private void saveFile()
  {
    final File fileDir = new File(this.path);
    if ((this.path == null) || (this.path.equals("")))
    {
      ToastUtils.getInstance(this.context).toast("目录不能为空");
      return;
    }
    if ((this.name == null) || (this.name.equals("")))
    {
      ToastUtils.getInstance(this.context).toast("文件名不正确");
      return;
    }
    // When the directory is missing, the user is only asked to create it, and the method returns.
    // Nothing is exported, so OK must be pressed again after the directory is created.
    if (!fileDir.exists())
    {
      this.officebulder.setTitle("提示").setMessage("目录不存在,将创建新目录").setPositiveButton(MResource.getIdByName(this.context, "string", "exit_ok"), new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          if (fileDir.mkdirs())
            ToastUtils.getInstance(ThDialog.this.context).toast("目录创建成功");
          else
            ToastUtils.getInstance(ThDialog.this.context).toast("目录创建失败");
          dialog.dismiss();
        }
      }).setNegativeButton(MResource.getIdByName(this.context, "string", "exit_cancel"), new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          dialog.dismiss();
        }
      });
      this.officebulder.show();
      return;
    }
    File destFile = new File(this.targetFilePath);
    if (this.name == null)
    {
      ToastUtils.getInstance(this.context).toast(MResource.getIdByName(this.context, "string", "empty_file_name"));
      return;
    }
    // When the target already exists, this dialog is dismissed and a confirmation is shown.
    // Confirming runs the same export as below, and cancelling shows this dialog again with its
    // fields unchanged.
    if (destFile.exists())
    {
      dismiss();
      this.officebulder.setTitle(MResource.getIdByName(this.context, "string", "hint")).setMessage(MResource.getIdByName(this.context, "string", "wordeditor_file_exists_message")).setPositiveButton(MResource.getIdByName(this.context, "string", "exit_ok"), new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          dialog.dismiss();
          if (ThDialog.this.currentType == 2)
            ThDialog.this.mHyfXls.excImgaetoPdf(ThDialog.this.targetFilePath, Integer.valueOf(ThDialog.this.resolution_text), Integer.valueOf(ThDialog.this.quality_text), ThDialog.this.selectRgb);
          else if (!Constant.isImageFile)
            ThDialog.this.mHyfDoc.excConvert(ThDialog.this.targetFilePath, MResource.getIdByName(ThDialog.this.context, "string", "converting"), Integer.valueOf(ThDialog.this.resolution_text), Integer.valueOf(ThDialog.this.quality_text), ThDialog.this.selectRgb);
          else
            ThDialog.this.mHyfDoc.saveImageFile(ThDialog.this.targetFilePath, true);
        }
      }).setNegativeButton(MResource.getIdByName(this.context, "string", "exit_cancel"), new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          dialog.dismiss();
          ThDialog.this.show();
        }
      });
      this.officebulder.show();
    }
    else
    {
      // Excel hosts convert through excImgaetoPdf. Document hosts call excConvert with the
      // "converting" message id, or call saveImageFile(path, true) for images.
      if (this.currentType == 2)
      {
        this.mHyfXls.excImgaetoPdf(this.targetFilePath, Integer.valueOf(this.resolution_text), Integer.valueOf(this.quality_text), this.selectRgb);
      }
      else
      {
        if (!Constant.isImageFile)
          this.mHyfDoc.excConvert(this.targetFilePath, MResource.getIdByName(this.context, "string", "converting"), Integer.valueOf(this.resolution_text), Integer.valueOf(this.quality_text), this.selectRgb);
        else
          this.mHyfDoc.saveImageFile(this.targetFilePath, true);
      }
      // The dialog closes only after the export call has been made.
      dismiss();
    }
  }

  public void onClick(View v)
  {
    int id = v.getId();
    if (id == MResource.getIdByName(this.context, "id", "convert_cancel"))
    {
      // hide rather than dismiss, so a later show() brings the dialog back with its fields as they
      // were.
      hide();
    }
    else if (id == MResource.getIdByName(this.context, "id", "convert_ok"))
    {
      // Re-derives path and name from the field, so manual edits and picker choices both count.
      this.targetFilePath = this.convert_target_path.getText().toString();
      this.path = this.targetFilePath.substring(0, 1 + this.targetFilePath.lastIndexOf("/"));
      this.name = this.targetFilePath.substring(1 + this.targetFilePath.lastIndexOf("/"));
      this.resolution_text = this.convert_resolution.getText().toString();
      this.quality_text = this.convert_quality.getText().toString();
      this.RadioGrop_id = this.convert_rgb.getCheckedRadioButtonId();
      // If no button is checked, getCheckedRadioButtonId returns -1, which falls through to the
      // default of 8.
      if (this.RadioGrop_id == MResource.getIdByName(this.context, "id", "radio0"))
        this.selectRgb = 5;
      else if (this.RadioGrop_id == MResource.getIdByName(this.context, "id", "radio1"))
        this.selectRgb = 8;
      else if (this.RadioGrop_id == MResource.getIdByName(this.context, "id", "radio2"))
        this.selectRgb = 4;
      else
        this.selectRgb = 8;
      // The copy without spaces is used only to reject blank input such as "   ". The path
      // actually saved is still the unstripped targetFilePath.
      String targetPath = this.targetFilePath.replaceAll(" ", "");
      // Finds the last dot anywhere in the path, so "/a.b/c" passes this check but then fails the
      // extension test with ".b/c".
      int index = this.targetFilePath.lastIndexOf(".");
      if ((targetPath != null) && (!targetPath.equals("")) && (index != -1))
      {
        if (Constant.isImageFile)
        {
          // For images, the extensions are compared case-insensitively. "y.JPG" is accepted for an
          // original "x.jpg", but "y.png" is rejected.
          String targetExt = this.targetFilePath.substring(index, this.targetFilePath.length()).toLowerCase();
          String originExt = this.fileName.substring(this.fileName.lastIndexOf("."), this.fileName.length()).toLowerCase();
          if (targetExt.equals(originExt))
            saveFile();
          else
            ToastUtils.getInstance(this.context).toast(MResource.getIdByName(this.context, "string", "original_picture_format_different"));
        }
        else if (this.targetFilePath.substring(index, this.targetFilePath.length()).toLowerCase().equals(".pdf"))
        {
          saveFile();
        }
        else
        {
          ToastUtils.getInstance(this.context).toast(MResource.getIdByName(this.context, "string", "pdf_save_pdf_file"));
        }
      }
      else
      {
        ToastUtils.getInstance(this.context).toast(MResource.getIdByName(this.context, "string", "invalidpath_or_no_file_format"));
      }
    }
  }

  /**
   * Does the same as the select button's handler, for callers outside the dialog.
   */
  public void createGetPathDialog()
  {
    this.pathDialog = new GetPathDialog(this.context, GetPathDialog.DIALOG_TYPE_PDF_CONVERT, this.MyOnPathChangedListener, this.name, this.fileName);
    this.pathDialog.showDialog();
  }
}
