/*
 * Shows the emergency contacts of one member, taken from the ZaiZhuInfo passed in the arguments.
 * It first reads the relaCont.json asset on an IO thread and builds a relation code to name map on
 * the main thread. Only then does it build the list adapter. Tapping add or a row posts an
 * AddorEditContactEven. A ContactListEvent replaces the shown list. The fragment stays registered
 * with EventBus from view creation until onDestroy.
 */
package aldemex.com.oldage.ui.fragment;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.ContactInfoAdapter;
import aldemex.com.oldage.event.AddorEditContactEven;
import aldemex.com.oldage.event.ContactListEvent;
import aldemex.com.oldage.model.entity.ZaiZhuInfo;
import aldemex.com.oldage.widget.SpaceItemDecoration;

public class ContactsInfoFragment extends SupportFragment implements View.OnClickListener {


    /**
     * Read from the arguments in onAttach. initData and onClick dereference it, so it must have
     * been passed through newInstance.
     */
    private ZaiZhuInfo bean;
    private RecyclerView mRecyclerView;
    private List<ZaiZhuInfo.MemberContactsBean> contactsList = new ArrayList<>();
    private ContactInfoAdapter mAdapter;
    /**
     * Maps each relation code from the asset to its display name. It is handed to the adapter so
     * rows can show a relation name.
     */
    private Map<Integer, String> relationMap = new WeakHashMap<>();
    /**
     * Holds the relation names in the order they appear in the asset file.
     */
    private List<String> relationList = new ArrayList<>();
    private TextView add_contact;

    public static ContactsInfoFragment newInstance(ZaiZhuInfo params) {
        Bundle bundle = new Bundle();
        // Stored under "data", the key onAttach reads back.
        bundle.putParcelable("data", params);
        ContactsInfoFragment fragment = new ContactsInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        // Without arguments, bean stays null.
        if (bundle != null) {
            bean = bundle.getParcelable("data");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered once, when the view is first created, and unregistered in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_contact_info, container, false);
        initView(view);
        // Runs after initView, because the asset callback sets up the RecyclerView found there.
        initData();
        return view;
    }

    private void initView(View view) {

        mRecyclerView = view.findViewById(R.id.recycler_view);
        add_contact = view.findViewById(R.id.add_contact);
        add_contact.setOnClickListener(this);

    }

    private void initData() {
        // Starts from the member's own contact list. Later ContactListEvents replace it.
        contactsList = bean.getMemberContacts();
        readLocationJson();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_contact:
                // Adding posts the current list, a null contact and the member id. Editing posts
                // the row position in that last slot instead.
                EventBus.getDefault().post(new AddorEditContactEven(contactsList, null, bean.getId()));
        }
    }

    private void readLocationJson() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                StringBuilder builder = new StringBuilder();
                //获取assets资源管理器
                AssetManager assetManager = _mActivity.getAssets();
                //通过管理器打开文件并读取
                InputStreamReader reader = new InputStreamReader(assetManager.open("relaCont.json"));
                BufferedReader bf = new BufferedReader(reader);
                String line;
                while ((line = bf.readLine()) != null) {
                    builder.append(line);
                }
                bf.close();
                reader.close();
                // Emits the whole file as one string. No completion is signalled.
                emitter.onNext(builder.toString());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String jsonString) throws Exception {
                        // Runs on the main thread. Each array element needs an int "val" and a
                        // string "name". For example, {"val":1,"name":"A"} maps 1 to "A".
                        JSONArray jsonArray = new JSONArray(jsonString);
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int val = jsonObject.getInt("val");
                            String name = jsonObject.getString("name");
                            relationMap.put(val, name);
                            relationList.add(jsonObject.getString("name"));
                        }

                        // The list is set up only after the relation map is filled, so mAdapter
                        // stays null until the asset has been parsed.
                        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
                        manager.setOrientation(LinearLayoutManager.VERTICAL);
                        mRecyclerView.setLayoutManager(manager);
                        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 30));
                        mAdapter = new ContactInfoAdapter(_mActivity, contactsList, relationMap);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener(new ContactInfoAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(List<ZaiZhuInfo.MemberContactsBean> list, int position) {
                                // Passes the adapter's list, the tapped contact and its index, so
                                // the receiver can edit that entry in place.
                                EventBus.getDefault().post(new AddorEditContactEven(list, list.get(position), position));
                            }
                        });
                    }
                });
    }

    /**
     * EventBus订阅者在UI主线程中接收、处理订阅事件
     *
     * @param event {ContactListEvent} 订阅事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactListEvent event) {
        // Both the field and the adapter take the new list, so a later add posts the updated
        // contacts.
        contactsList = event.getList();
        mAdapter.setData(contactsList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
