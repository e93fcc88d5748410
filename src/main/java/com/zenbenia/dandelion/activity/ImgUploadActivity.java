/*
 * Collects three identity photos (slot 1 front, 2 back, 3 held in hand) from camera or gallery and
 * uploads them as one zip plus a JSON list of attachment records. Each picked image is shown,
 * saved locally and recorded in two shared structures keyed by slot, picPaths for the file path
 * and picParamsList for the record; putMap clears a slot from both before it is refilled. With
 * apply_jujue "OK" and an existing record, changeUI shows its photos and downloads them one by one
 * into the same structures. toNext zips and posts; on success commitData calls a second endpoint
 * and opens MainActivity.
 */
package com.zenbenia.dandelion.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.bean.ClientAddressModel;
import com.zenbenia.dandelion.old.models.UserModel;
import com.zenbenia.dandelion.old.utils.BitmapUtil;
import com.zenbenia.dandelion.old.utils.CommonMethod;
import com.zenbenia.dandelion.old.utils.CompressUtils;
import com.zenbenia.dandelion.old.utils.Const;
import com.zenbenia.dandelion.util.SerializableMap;
import com.zenbenia.dandelion.xiaolizi.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传页面
 */
public class ImgUploadActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlBack;
    private String apply_jujue;
    private Button mBtnNext;
    private LinearLayout mLlFroutID, mLlBackID, mLlHandID;
    private ImageView mIvFrontID, mIvBackID, mIvHandID;
    private TextView mTvFroutID, mTvBackID, mTvHandID;
    private Context mContext;
    Bitmap bitmap;
    private Intent intent;
    private Map<String, String> map;
    private ClientAddressModel imgg;
    /**
     * Upload endpoint for the zip and the attachment list; Const.ADDRESS supplies the server
     * prefix.
     */
    String uploadHost = Const.ADDRESS + "imageUploadVersion2.do";
    /**
     * Maps slot number (1 to 3) to the local file path of its current image. toNext requires all
     * three keys unless is_updata is set, and putMap removes a slot before it is refilled.
     */
    Map<Integer, String> picPaths = new HashMap<>();
    /**
     * Rebuilt from picPaths on every toNext call, then copied into the array handed to the zipper.
     */
    ArrayList<String> fileArray = new ArrayList<>();
    /**
     * Local directory that receives the downloaded copies of existing photos and the zip archive.
     */
    String path = Environment.getExternalStorageDirectory().toString() + File.separator + "dong/image/";
    /**
     * Overwritten on each submit; the zip is attached to the request only when CompressUtils.zip
     * reports success.
     */
    String zipPath = path + File.separator + "zip.zip";
    private HttpUtils httpUtils;
    BitmapUtils bitmapUtils;
    /**
     * Read once when the activity object is constructed; toNext sends its user id.
     */
    UserModel userModel = (UserModel) CommonMethod.getObject(this, UserModel.class, "USERMODEL");
    /**
     * Holds the attachment record built last. Each build creates a fresh map, so records already
     * added to picParamsList are not changed by the next build.
     */
    HashMap<String, String> picPrams;
    /**
     * Holds one record per filled slot, with keys id, attachName, orderNum and attachDesc, and is
     * sent as JSON under "attachs". orderNum holds the slot number as text, which is how putMap
     * finds the record to drop.
     */
    List<HashMap<String, String>> picParamsList = new ArrayList<>();
    /**
     * Set by changeUI when an existing record is shown; toNext then sends whatever slots are
     * filled without the three-photo check.
     */
    boolean is_updata = false;//photo up load is update;

    /**
     * Ids and server paths per slot: attachId and attachUri for slot 1, attachId1 and attachUri1
     * for slot 2, attachId2 and attachUri3 for slot 3. The ids are reused in the records built for
     * a slot while imgg is non-null.
     */
    private String attachUri, attachId, attachId1, attachUri1, attachUri3, attachId2;//ids and uris of the three existing photos

    /**
     * Reads the launch extras and inflates the layout; BitmapUtils is created here so changeUI can
     * later display the server images.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = View.inflate(this, R.layout.activity_img_upload, null);
        // The extra may be absent, in which case map stays null.
        SerializableMap serializableMap = (SerializableMap) getIntent().getSerializableExtra("map");
        if (serializableMap != null) {
            map = serializableMap.getMap();
        }
        intent = getIntent();
        apply_jujue = intent.getStringExtra("apply_jujue");
        mContext = this;
        // Built on the application context and used only to display the server images that
        // changeUI loads.
        bitmapUtils = new BitmapUtils(getApplicationContext());
        return view;
    }

    /**
     * Binds the views and, for an existing record, switches the page into editing mode through
     * changeUI.
     */
    @Override
    protected void finView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mLlFroutID = (LinearLayout) findViewById(R.id.ll_froutID);
        mLlBackID = (LinearLayout) findViewById(R.id.ll_backID);
        mLlHandID = (LinearLayout) findViewById(R.id.ll_handID);
        mIvFrontID = (ImageView) findViewById(R.id.iv_froutID);
        mIvBackID = (ImageView) findViewById(R.id.iv_backID);
        mIvHandID = (ImageView) findViewById(R.id.iv_handID);
        mTvFroutID = (TextView) findViewById(R.id.tv_froutID);
        mTvBackID = (TextView) findViewById(R.id.tv_backID);
        mTvHandID = (TextView) findViewById(R.id.tv_handID);
        // The page enters existing-record mode only when apply_jujue is "OK" and an "img" record
        // is present; otherwise it starts with all three slots empty.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                apply_jujue = getIntent().getStringExtra("apply_jujue");
                if (apply_jujue != null) {
                    if ("OK".equals(apply_jujue)) {
                        // Read from the intent stored by onCreateView, which is the same launching
                        // intent.
                        imgg = (ClientAddressModel) intent.getSerializableExtra("img");
                        if (imgg != null) {
                            changeUI(imgg);
                        }
                    }
                }
            }
        }

    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mLlFroutID.setOnClickListener(this);
        mLlBackID.setOnClickListener(this);
        mLlHandID.setOnClickListener(this);
    }

    /**
     * Left empty; this page's requests are made by toNext, the download chain and commitData.
     */
    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
    }

    @Override
    public void onClick(View view) {
        // Each picture row passes its slot number to toPic, and that number also serves as the
        // camera request code.
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_froutID:
                toPic(1);
                break;
            case R.id.ll_backID:
                toPic(2);
                break;
            case R.id.ll_handID:
                toPic(3);
                break;
            case R.id.btn_next:
                toNext();
                break;
        }
    }

    /**
     * Builds one multipart request from the fixed fields, the zipped photos and the attachment
     * list, and sends it through submitUploadFile.
     */
    private void toNext() {
        // The fixed identity fields go in first; photo data is added below only when a submit is
        // allowed.
        RequestParams params = new RequestParams();
        params.addHeader("Accept-Charset", "utf-8");
        params.addBodyParameter("userId", userModel.getUserId());
        params.addBodyParameter("platformCode", "PUGONGYING");
        params.addBodyParameter("stime", Const.stime);
        params.addBodyParameter("sign", Const.sign);
        params.addBodyParameter("appType", "ANDROID");
        params.addBodyParameter("version", CommonMethod.getVersionName(this));
        params.addBodyParameter("token", CommonMethod.getDeviceId(this));
        // The iterator is created before the branch, and only one branch consumes it.
        Iterator<Map.Entry<Integer, String>> iterator = picPaths.entrySet().iterator();
        // Cleared so that paths from an earlier submit are not zipped twice.
        fileArray.clear();
        if (!is_updata) {
            // A slot counts once its image has been saved, so a size of 3 means slots 1 to 3 each
            // have a file. With only two slots filled, the toast shows and nothing is sent.
            if (picPaths.size() < 3) {
                Toast.makeText(this, "请上传完整的证件信息", Toast.LENGTH_SHORT).show();
            } else {
                while (iterator.hasNext()) {
                    Map.Entry<Integer, String> entry = iterator.next();
                    String value = entry.getValue();
                    if (value != null) {
                        fileArray.add(value);
                    }
                }
                String[] array = new String[fileArray.size()];
                fileArray.toArray(array);
                // The archive holds every saved path. If zipping fails, the request still goes out
                // with the attachment list but without a zipFile part.
                boolean iszip = CompressUtils.zip(array, zipPath);
                if (iszip) {
                    params.addBodyParameter("zipFile", new File(zipPath));
                }
                Gson gson = new Gson();
                String picParams = gson.toJson(picParamsList);
                params.addBodyParameter("attachs", picParams);
                submitUploadFile(params, uploadHost);
            }
        } else {
            // In existing-record mode, slots seeded by the downloads and slots replaced by the
            // user are sent alike, and a partly filled map is allowed.
            while (iterator.hasNext()) {
                Map.Entry<Integer, String> entry = iterator.next();
                String value = entry.getValue();
                if (value != null) {
                    fileArray.add(value);
                }
            }
            String[] array = new String[fileArray.size()];
            fileArray.toArray(array);
            boolean iszip = CompressUtils.zip(array, zipPath);
            if (iszip) {
                params.addBodyParameter("zipFile", new File(zipPath));
            }
            Gson gson = new Gson();
            String picParams = gson.toJson(picParamsList);
            params.addBodyParameter("attachs", picParams);
            submitUploadFile(params, uploadHost);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 to 3 come from OpenCamera, and codes 4 to 6 come from OpenPictures, which adds 3
        // to the slot; for example, code 5 is a gallery pick for slot 2, the back. The result code
        // is not checked, so each handler leaves the slot unchanged only when data is null or
        // carries no image.
        switch (requestCode) {
            case 1:
                submitUpCamera(data, mIvFrontID, 1);
                break;
            case 2:
                submitUpCamera(data, mIvBackID, 2);
                break;
            case 3:
                submitUpCamera(data, mIvHandID, 3);
                break;
            case 4:
                submitUpLocalImage(data, mIvFrontID, 1);
                break;
            case 5:
                submitUpLocalImage(data, mIvBackID, 2);
                break;
            case 6:
                submitUpLocalImage(data, mIvHandID, 3);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 照相返回的图片处理
     *
     * @param data 返回的数据
     * @param img  要显示图片的控件
     * @param flag 1：身份证正面 2：身份证反面 3：手持身份证
     */
    private void submitUpCamera(Intent data, ImageView img, int flag) {
        // When no output file is given, the camera returns only a small preview bitmap in the
        // "data" extra, and that bitmap is what gets shown and saved here.
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                bitmap = (Bitmap) extras.get("data");
                if (bitmap != null) {
                    img.setImageBitmap(bitmap);//当有图片出现视为已上传，则map集合中删除已上传的图片id
                    // The old path and record for this slot are dropped before saving. If save
                    // then returns null, the slot is left empty and toNext treats it as missing.
                    putMap(flag);
                    // save[0] becomes the attachment name, and save[1] becomes the local path that
                    // goes into the zip.
                    String[] save = BitmapUtil.save(bitmap);
                    if (save != null) {
                        picPaths.put(flag, save[1]);
                        picPrams = new HashMap<>();
                        // With an existing record, the slot's stored server id goes into the
                        // record; for a new submission the id is "0".
                        if (imgg != null) {
                            if (flag == 2) {
                                picPrams.put("id", attachId1);
                            } else if (flag == 1) {
                                picPrams.put("id", attachId);
                            } else if (flag == 3) {
                                picPrams.put("id", attachId2);
                            }


                        } else {
                            picPrams.put("id", "0");
                        }
                        picPrams.put("attachName", save[0]);
                        // orderNum carries the slot as text, for example "2" for the back, and
                        // putMap compares against it.
                        picPrams.put("orderNum", flag + "");
                        if (flag == 1) {
                            picPrams.put("attachDesc", "身份证正面");
                        } else if (flag == 2) {
                            picPrams.put("attachDesc", "身份证反面");
                        } else if (flag == 3) {
                            picPrams.put("attachDesc", "手持身份证");
                        }
                        // This record is appended after putMap has removed any older record for
                        // the slot, so a repeated pick for the slot replaces the old record rather
                        // than adding a second one.
                        picParamsList.add(picPrams);
                    }
                }
            }
        }
    }

    /**
     * 本地图库返回的图片处理
     *
     * @param data 返回的数据
     * @param img  要显示图片的控件
     * @param flag 1：身份证正面 2：身份证反面 3：手持身份证
     */
    public void submitUpLocalImage(Intent data, ImageView img, int flag) {
        if (data != null) {
            // The crop request asks for return-data, so a cropped pick can arrive as a bitmap in
            // the "data" extra.
            Bitmap cameraBitmap = data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
            // When no bitmap is attached, the image is loaded from the returned content URI
            // instead. An IOException is only printed and leaves the slot unchanged.
            if (cameraBitmap == null && data.getData() != null) {//图库多只返回图片的链接
                try {
                    cameraBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (cameraBitmap != null) {
                img.setImageBitmap(cameraBitmap);
                // From here on, the bookkeeping matches submitUpCamera: clear the slot, save the
                // file, then record the path and the attachment.
                putMap(flag);
                String[] save = BitmapUtil.save(cameraBitmap);
                if (save != null) {
                    picPaths.put(flag, save[1]);
                    picPrams = new HashMap<>();
                    if (imgg != null) {
                        if (flag == 2) {
                            picPrams.put("id", attachId1);
                        } else if (flag == 1) {
                            picPrams.put("id", attachId);
                        } else if (flag == 3) {
                            picPrams.put("id", attachId2);
                        }


                    } else {
                        picPrams.put("id", "0");
                    }
                    picPrams.put("attachName", save[0]);
                    picPrams.put("orderNum", flag + "");
                    if (flag == 1) {
                        picPrams.put("attachDesc", "身份证正面");
                    } else if (flag == 2) {
                        picPrams.put("attachDesc", "身份证反面");
                    } else if (flag == 3) {
                        picPrams.put("attachDesc", "手持身份证");
                    }
                    picParamsList.add(picPrams);
                }
            }
        }
    }

    /**
     * 若先前已有flag对应的图片，则将其从picPaths中移除，并从picParamsList中移除其附件信息
     */
    public boolean putMap(int flag) {
        // Every record whose orderNum equals the slot is removed, not just the first, so any
        // duplicates for the slot are cleared together.
        Iterator<HashMap<String, String>> attachs = picParamsList.iterator();
        while (attachs.hasNext()) {
            if (String.valueOf(flag).equals(attachs.next().get("orderNum"))) {
                attachs.remove();
            }
        }
        // picPaths.remove inside the loop is followed at once by a return, so the iterator is
        // never advanced after the map changes. The result is true only when the slot had a path,
        // and the callers ignore it.
        Iterator<Map.Entry<Integer, String>> iterator = picPaths.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, String> entry = iterator.next();
            Integer key = entry.getKey();
            // flag is compared with the unboxed Integer key.
            if (flag == key) {
                picPaths.remove(key);
                return true;
            }
        }
        return false;
    }

    /**
     * 选择拍照或本地图库
     *
     * @param i 请求码，同时表示图片位置 1：身份证正面 2：身份证反面 3：手持身份证
     */
    private void toPic(final int i) {
        // Item index 0 opens the camera and index 1 opens the gallery, and the order of this
        // string sets that mapping.
        String sources = "拍摄一张,从相册中选择";
        final String[] StrArr = sources.split(",");
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("请选择照片来源").setItems(StrArr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // The slot passes on unchanged and becomes the camera request code; for the
                    // gallery, the request code is the slot plus 3.
                    OpenCamera(i);
                }
                if (which == 1) {
                    OpenPictures(i);
                }
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * 打开本地相册，请求码为图片位置加3
     */
    private void OpenPictures(int i) {//启动图片裁切
        // The crop extras ask for an 80 by 80 square returned as a bitmap. submitUpLocalImage also
        // handles a reply that carries only a content URI.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        //aspectX aspectY 是宽高的比例 这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 80);
        intent.putExtra("outputY", 80);
        intent.putExtra("return-data", true);
        // Slot 1 gives code 4, slot 2 gives 5 and slot 3 gives 6, which keeps gallery results
        // apart from camera results in onActivityResult.
        startActivityForResult(intent, i + 3);
    }

    /**
     * 打开照相机
     */
    private void OpenCamera(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The request code equals the slot, from 1 to 3.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 显示已有的照片，并从网络上下载到本地
     */
    private void changeUI(ClientAddressModel imgg) {
        // Set before the attachment list is checked, so even a record without attachments lifts
        // the three-photo check in toNext.
        is_updata = true;
        if (imgg != null) {
            List<ClientAddressModel.Attachmentinfos> attachmentinfosData = imgg.attachmentinfos;
            if (attachmentinfosData != null && !attachmentinfosData.isEmpty()) {
                for (ClientAddressModel.Attachmentinfos itme : attachmentinfosData) {
                    String orderNum = itme.orderNum;
                    // Created once and reused by the whole download chain.
                    if (httpUtils == null) {
                        httpUtils = new HttpUtils();
                    }
                    if ("1".equals(orderNum)) {
                        attachId = itme.attachId;
                        // The regex "\\\\" matches a single backslash, so a server path such as
                        // a\b.jpg becomes a/b.jpg before display and download.
                        attachUri = itme.attachUri.replaceAll("\\\\", "/");
                        // Displays the server image right away; the local copy used for upload
                        // arrives later from the download chain.
                        bitmapUtils.display(mIvFrontID, attachUri);
                    } else if ("2".equals(orderNum)) {
                        attachId1 = itme.attachId;
                        attachUri1 = itme.attachUri.replaceAll("\\\\", "/");
                        bitmapUtils.display(mIvBackID, attachUri1);
                    } else if ("3".equals(orderNum)) {
                        attachId2 = itme.attachId;
                        attachUri3 = itme.attachUri.replaceAll("\\\\", "/");
                        bitmapUtils.display(mIvHandID, attachUri3);
                    }


                }
                // 依次下载三张图片：downPic -> downPic1 -> downPic2
                downPic(attachUri, 1);
            }
        }
    }

    /**
     * 保存图片到本地
     * flag：1：身份证正面 2：身份证反面 3：手持身份证
     */
    private void downPic2(String url, final int flag) {
        // The file name is the time to the second. The one-second wait between chained downloads
        // keeps the three names apart.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmss");//设置日期格式
        final String name = df.format(new Date());
        // The file is saved under path, and the callback adds the slot's path and record only
        // after the download succeeds.
        httpUtils.download(url, path + name + ".jpg", true, true,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // As the last step of the chain, this records the slot's path and record
                        // and schedules nothing further.
                        picPaths.put(flag, path + name + ".jpg");
                        picPrams = new HashMap<>();
                        // The record reuses the slot's existing server id and description, with
                        // the new local file name as attachName.
                        if (flag == 2) {
                            picPrams.put("id", attachId1);
                            picPrams.put("attachDesc", "身份证反面");
                        } else if (flag == 1) {
                            picPrams.put("id", attachId);
                            picPrams.put("attachDesc", "身份证正面");
                        } else if (flag == 3) {
                            picPrams.put("id", attachId2);
                            picPrams.put("attachDesc", "手持身份证");
                        }
                        picPrams.put("attachName", name + ".jpg");
                        picPrams.put("orderNum", flag + "");
                        picParamsList.add(picPrams);
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failure only shows a toast; slot 3 then has no path, and toNext in
                        // existing-record mode still sends the rest.
                        Toast.makeText(ImgUploadActivity.this, "图片3下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 保存图片到本地
     * flag：1：身份证正面 2：身份证反面 3：手持身份证
     */
    private void downPic1(String url, final int flag) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmss");//设置日期格式
        final String name = df.format(new Date());
        httpUtils.download(url, path + name + ".jpg", true, true,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        picPaths.put(flag, path + name + ".jpg");
                        picPrams = new HashMap<>();
                        if (flag == 2) {
                            picPrams.put("id", attachId1);
                            picPrams.put("attachDesc", "身份证反面");
                        } else if (flag == 1) {
                            picPrams.put("id", attachId);
                            picPrams.put("attachDesc", "身份证正面");
                        } else if (flag == 3) {
                            picPrams.put("id", attachId2);
                            picPrams.put("attachDesc", "手持身份证");
                        }
                        picPrams.put("attachName", name + ".jpg");
                        picPrams.put("orderNum", flag + "");
                        picParamsList.add(picPrams);
                        // The Handler posts to the thread running this callback, so downPic2
                        // starts only after this slot's file and record are in place.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {//1秒后下载第三张图片
                                downPic2(attachUri3, 3);
                            }
                        }, 1000);
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failure here also skips slot 3, because downPic2 is started only from
                        // the success path.
                        Toast.makeText(ImgUploadActivity.this, "图片2下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 保存图片到本地
     * flag：1：身份证正面 2：身份证反面 3：手持身份证
     */
    private void downPic(String url, final int flag) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmss");//设置日期格式
        final String name = df.format(new Date());
        httpUtils.download(url, path + name + ".jpg", true, true,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        picPaths.put(flag, path + name + ".jpg");
                        picPrams = new HashMap<>();
                        if (flag == 2) {
                            picPrams.put("id", attachId1);
                            picPrams.put("attachDesc", "身份证反面");
                        } else if (flag == 1) {
                            picPrams.put("id", attachId);
                            picPrams.put("attachDesc", "身份证正面");
                        } else if (flag == 3) {
                            picPrams.put("id", attachId2);
                            picPrams.put("attachDesc", "手持身份证");
                        }
                        picPrams.put("attachName", name + ".jpg");
                        picPrams.put("orderNum", flag + "");
                        picParamsList.add(picPrams);
                        // The next download is scheduled only from this success path, so slot 2
                        // and everything after it depend on slot 1 downloading.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() { //1秒后下载第二张图片
                                downPic1(attachUri1, 2);
                            }
                        }, 1000);
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failure here ends the chain, so slots 2 and 3 are not downloaded
                        // either.
                        Toast.makeText(ImgUploadActivity.this, "图片1下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Posts the prepared params to uploadHost and, when the reply reports success, hands over to
     * commitData.
     */
    public void submitUploadFile(RequestParams params, String uploadHost) {
        // A new HttpUtils is created for each submit, and the field used by the download chain is
        // left alone.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, uploadHost, params, new
                RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        Log.i("UpLoad", "开始上传");
                    }
                    @Override
                    public void onLoading(long total, long current, boolean
                            isUploading) {
                        // Progress is only logged; nothing on screen changes during the upload.
                        Log.i("UpLoad", "正在上传" + current + "/" + total);
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure is only logged. The user sees no message and can press
                        // next again.
                        Log.i("UpLoadFail", msg);
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // Only a true "bizSucc" moves on to commitData; otherwise the server's
                            // errMsg is shown. A reply that is not valid JSON is printed, and
                            // nothing else happens.
                            if (jsonObject.optBoolean("bizSucc")) {
                                commitData();
                            } else {
                                Toast.makeText(ImgUploadActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * This is the second step after the files are accepted: it posts the common request params to
     * perfectClientCreditLimit.do and opens MainActivity when the reply's "success" is true.
     */
    private void commitData() {
        HttpUtils httpUtils = new HttpUtils();
        String uri = Const.ADDRESS + "perfectClientCreditLimit.do";
        RequestParams params = CommonMethod.getParams(null, ImgUploadActivity.this);
        httpUtils.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.optBoolean("success")) {
                        Intent intent = new Intent(ImgUploadActivity.this, MainActivity.class);
                        // This activity is not finished here, so it stays on the back stack
                        // beneath MainActivity.
                        startActivity(intent);
                    } else {
                        Toast.makeText(ImgUploadActivity.this, jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Unlike the upload step, a network failure here shows the commit_fail string to
                // the user.
                Toast.makeText(ImgUploadActivity.this, getResources().getString(R.string.commit_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
