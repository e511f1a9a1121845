/*
 * Builds one lazily created Retrofit API service on a shared OkHttp client, and runs its Rx
 * observables so that work happens on an IO thread and results arrive on the Android main thread.
 * toJson turns each response, whether String or ResponseBody, into a JSON string. parse then emits
 * the decoded data only when the JSON "code" is 200, and otherwise emits an error that carries the
 * raw JSON. The lifecycle overloads bind the stream to an activity or fragment, and wrap the
 * caller's subscriber with showState so the page switches between loading, content and no-data
 * views. For the first page of a list, withCache emits a cached JSON string first and stores each
 * fresh 200 response under the key from getCacheKey.
 */
package com.garravex.wangwangpei.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.util.JsonHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.ResponseBody;
import com.trello.rxlifecycle.components.ActivityLifecycleProvider;
import com.trello.rxlifecycle.components.FragmentLifecycleProvider;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.TreeSet;

import retrofit.Converter;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RetrofitManager {
    /**
     * The same client serves Retrofit calls and the direct image download in getAvtarImage.
     */
    private static OkHttpClient client = new OkHttpClient();
    /**
     * volatile is required for the double-checked locking below, so other threads never see a
     * partly built service.
     */
    private static volatile ApiService service;

    public static ApiService getService() {
        // The outer check skips the lock once the service exists; the inner check stops two
        // threads that both passed the outer check from building two services.
        if (service == null) {
            synchronized (RetrofitManager.class) {
                if (service == null) {
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(PeiApplication.getInstance().getString(R.string.server_url))
                            .client(client)
                            .addConverterFactory(new StringConverterFactory())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .build();
                    service = retrofit.create(ApiService.class);
                }
            }
        }
        return service;
    }

    /**
     * 返回原始json字符串，code不为200时也走onNext
     */
    public static <T> void httpRequest(Observable<T> observable, Subscriber<? super T> subscriber) {
        // No parsing happens here, so the subscriber receives the raw response whatever its code.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * code为200时onNext(data解析后的对象)，否则onError(new Throwable(原始json))
     */
    public static <T> void httpRequest(Observable<?> observable, TypeToken<T> typeToken, Subscriber<? super T> subscriber) {
        // Parses the response but neither binds to a lifecycle nor switches page state.
        parse(toJson(observable), typeToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static <T> void httpRequest(ActivityLifecycleProvider provider, Observable<?> observable, TypeToken<T> typeToken, Subscriber<? super T> subscriber) {
        parse(toJson(observable), typeToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<T>bindToLifecycle())
                .subscribe(showState(provider, subscriber, 0));
    }

    public static <T> void httpRequest(FragmentLifecycleProvider provider, Observable<?> observable, TypeToken<T> typeToken, Subscriber<? super T> subscriber) {
        parse(toJson(observable), typeToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<T>bindToLifecycle())
                .subscribe(showState(provider, subscriber, 0));
    }

    /**
     * 分页列表，useCache为true时第一页先返回缓存，再返回网络数据并更新缓存
     */
    public static <T> void httpRequest(ActivityLifecycleProvider provider, Observable<?> observable, TypeToken<T> typeToken, Subscriber<? super T> subscriber, boolean useCache, int page) {
        Observable<String> json = toJson(observable);
        // Only page 1 reads and writes the cache. In that case the subscriber can get onNext
        // twice: first with the cached data, then with the network data. Later pages go straight
        // to the network.
        if (useCache && page == 1) {
            json = withCache(json, getCacheKey(provider, typeToken));
        }
        parse(json, typeToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<T>bindToLifecycle())
                .subscribe(showState(provider, subscriber, page));
    }

    public static <T> void httpRequest(FragmentLifecycleProvider provider, Observable<?> observable, TypeToken<T> typeToken, Subscriber<? super T> subscriber, boolean useCache, int page) {
        Observable<String> json = toJson(observable);
        if (useCache && page == 1) {
            json = withCache(json, getCacheKey(provider, typeToken));
        }
        parse(json, typeToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<T>bindToLifecycle())
                .subscribe(showState(provider, subscriber, page));
    }

    /**
     * 请求成功时切换页面状态：页面还在loading时显示内容，分页列表第一页显示内容，第一页没有数据时显示无数据页
     */
    private static <T> Subscriber<T> showState(final Object provider, final Subscriber<? super T> subscriber, final int page) {
        // Passing the wrapped subscriber to the constructor makes the two share one subscription
        // list, so a lifecycle unsubscribe also stops the caller's subscriber.
        return new Subscriber<T>(subscriber) {
            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onNext(T t) {
                // A provider that is neither BaseActivity nor BaseFragment counts as not loading
                // and gets no view changes.
                boolean loading = provider instanceof BaseActivity ? ((BaseActivity) provider).isLoading() : provider instanceof BaseFragment && ((BaseFragment) provider).isLoading();
                // For example, on page 2 while the page is not loading, the view is left alone and
                // the subscriber just receives the next page.
                if (page == 1 || loading) {
                    if (provider instanceof BaseActivity) {
                        ((BaseActivity) provider).showContent();
                    } else if (provider instanceof BaseFragment) {
                        ((BaseFragment) provider).showContent();
                    }
                }
                subscriber.onNext(t);
                // nodata runs after the subscriber has handled the result. For example, page 1
                // with an empty list calls showContent, then onNext, then nodata. Non-paged calls
                // use page 0, so they never reach this.
                if (page == 1 && (t == null || t instanceof Collection && ((Collection) t).isEmpty())) {
                    if (provider instanceof BaseActivity) {
                        ((BaseActivity) provider).nodata();
                    } else if (provider instanceof BaseFragment) {
                        ((BaseFragment) provider).nodata();
                    }
                }
            }
        };
    }

    /**
     * 系统消息设为已读
     */
    public static void ReadMessage(Context context, long id) {
        // Fire-and-forget: the response is ignored and failures are only printed.
        send(getService().readMessage(UserInfoManager.getAccesstoken(), id));
    }

    /**
     * 评论、赞的通知设为已读
     */
    public static void SendForumThreadPostRead(Context context, int pid, int type) {
        send(getService().readForumThreadPost(UserInfoManager.getAccesstoken(), pid, type));
    }

    public static void getAvtarImage(final String url, Subscriber<Bitmap> subscriber) {
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> s) {
                try {
                    // This OkHttp call is synchronous; subscribeOn below moves it off the main
                    // thread.
                    ResponseBody body = client.newCall(new Request.Builder().url(url).build()).execute().body();
                    try {
                        // BitmapFactory returns null for data it cannot decode, so the subscriber
                        // may receive a null bitmap.
                        s.onNext(BitmapFactory.decodeStream(body.byteStream()));
                    } finally {
                        // The body is closed even when decoding throws; that exception then
                        // reaches onError through the outer catch.
                        body.close();
                    }
                    s.onCompleted();
                } catch (Throwable e) {
                    s.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private static void send(Observable<String> observable) {
        // There is no observeOn because nothing here touches the UI.
        observable.subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String s) {

                    }
                });
    }

    /**
     * 接口返回String或ResponseBody，统一转成json字符串
     */
    private static Observable<String> toJson(Observable<?> observable) {
        return observable.map(new Func1<Object, String>() {
            @Override
            public String call(Object o) {
                if (o instanceof ResponseBody) {
                    try {
                        // The IOException is wrapped because Func1 cannot throw checked
                        // exceptions; map turns the RuntimeException into onError.
                        return ((ResponseBody) o).string();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
                // Any value that is neither ResponseBody nor String fails this cast, and map
                // delivers the ClassCastException as onError.
                return (String) o;
            }
        });
    }

    private static <T> Observable<T> parse(Observable<String> json, final TypeToken<T> typeToken) {
        return json.flatMap(new Func1<String, Observable<T>>() {
            @Override
            public Observable<T> call(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    // optInt gives 0 when "code" is missing or not numeric, so such a response
                    // falls through to the error.
                    if (jo.optInt("code") == 200) {
                        return Observable.just(JsonHandler.getObject(jo, typeToken));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Reached for a non-200 code, for invalid JSON, or when getObject throws. The
                // message is the raw JSON, so callers can still read the server's reply.
                return Observable.error(new Throwable(s));
            }
        });
    }

    private static Observable<String> withCache(Observable<String> json, final String key) {
        // defer reads the cache at subscription time on the IO scheduler, not when the observable
        // is built.
        Observable<String> cache = Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                String s = CacheManager.getInstance(PeiApplication.getInstance()).getJson(key);
                // With no cached entry the stream completes empty, and concat moves straight on to
                // the network request.
                return s == null ? Observable.<String>empty() : Observable.just(s);
            }
        });
        // concat subscribes to the network only after the cache observable completes, so cached
        // data always comes first. Only 200 responses are stored, so an error reply never replaces
        // good cached data.
        return Observable.concat(cache, json.doOnNext(new Action1<String>() {
            @Override
            public void call(String s) {
                if (JsonHandler.getResponseCode(s) == 200) {
                    CacheManager.getInstance(PeiApplication.getInstance()).insertOrUpdate(key, s);
                }
            }
        }));
    }

    /**
     * 缓存key：页面类名+数据类型+页面参数+当前用户
     */
    private static String getCacheKey(Object provider, TypeToken<?> typeToken) {
        // Page parameters come from the activity's intent extras or the fragment's arguments.
        Bundle bundle = null;
        if (provider instanceof Activity) {
            bundle = ((Activity) provider).getIntent().getExtras();
        } else if (provider instanceof Fragment) {
            bundle = ((Fragment) provider).getArguments();
        }
        StringBuilder key = new StringBuilder(provider.getClass().getName()).append(typeToken.getType());
        if (bundle != null) {
            // Sorting the names keeps the key the same whatever order the Bundle returns them in.
            // For example, extras b=2 and a=1 add "a=1b=2".
            for (String name : new TreeSet<>(bundle.keySet())) {
                key.append(name).append('=').append(bundle.get(name));
            }
        }
        // Appending the access token keeps one user's cached pages apart from another's.
        return key.append(UserInfoManager.getAccesstoken()).toString();
    }

    private static class StringConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> fromResponseBody(Type type, Annotation[] annotations) {
            // Returning null tells Retrofit that this factory does not handle the type.
            if (type != String.class) {
                return null;
            }
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    return value.string();
                }
            };
        }
    }
}
