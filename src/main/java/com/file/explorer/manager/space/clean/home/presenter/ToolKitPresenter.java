/*
 * Feeds the toolkit list. It builds a two-type adapter, loads the cards from the data source
 * through a lifecycle-bound Single, and routes card clicks to the view by card type. The list
 * holds a title string followed by the cards. While started, the presenter is registered on the
 * default EventBus, and an ActionEvent refreshes the card whose type matches. Calls to start and
 * stop must be paired, because EventBus throws when an already registered subscriber registers
 * again.
 */
package com.file.explorer.manager.space.clean.home.presenter;

import androidx.annotation.NonNull;
import androidx.arch.app.components.Resource;
import androidx.arch.router.service.Router;
import androidx.arch.support.rxjava.RxLifecycle;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.generator.ClassType;
import androidx.arch.ui.recycler.holder.ViewFinder;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

import com.file.explorer.event.ActionEvent;
import com.file.explorer.foundation.adapt.AnyInjector;
import com.file.explorer.foundation.rx.LoggingSingleObserver;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.bean.CardModel;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class ToolKitPresenter implements  ToolKitContract.Presenter {

    public final ToolKitContract.View2 view;
    public final ToolKitContract.DataSource dataSource;
    public final RecyclerAdapter<Object> adapter;

    public ToolKitPresenter(ToolKitContract.View2 view) {
        this.view = view;
        this.dataSource = new ToolKitDataSource();

        // String rows use the title layout and carry a permission-settings button that opens the
        // "/permission" route with the view's context.
        adapter = ClassType.type(String.class).layout(R.layout.item_title)
                .injector(new AnyInjector<String>() {
                    @Override
                    public void onBindViewHolder(RecyclerAdapter<Object> adapter,
                                                 String data, @NonNull ViewTypeHolder holder,
                                                 List<Object> payloads) {
                        holder.getFinder().label(R.id.tv_title, data);
                    }
                })
                .performer((adapter, holder, parent) -> {
                    holder.getFinder().click(R.id.img_permission_setting,
                            v -> Router.link("/permission")
                            .go(view.getContext()));
                })
                .save().type(CardModel.class)
                .layout(R.layout.app_toolkit_card_item)
                .injector(new AnyInjector<CardModel>() {

                    @Override
                    public void onBindViewHolder(RecyclerAdapter<Object> adapter,
                                                 CardModel data, @NonNull ViewTypeHolder holder,
                                                 List<Object> payloads) {
                        ViewFinder finder = holder.getFinder();
                        // The count field is passed as the image, so it holds the icon resource.
                        // The title fills the name, getText fills the description and subtitle
                        // fills the action label.
                        finder.image(R.id.cardIcon, data.count);
                        finder.label(R.id.cardName, data.title);
                        finder.label(R.id.cardDescription, data.getText());
                        finder.label(R.id.action, data.subtitle);
                    }
                }).performer((adapter, holder, parent) -> {
                    holder.getFinder().click(R.id.toolkit_card_view, v -> {
                        final int position = holder.getEventPosition();
                        // A position of -1 is ignored, so no item is looked up for it.
                        if (position == -1) return;
                        CardModel model =
                                (CardModel) adapter.getDataSet().getItem(position);
                        // Types 0 to 4 map to clean, boost, security, battery and CPU cooler; any
                        // other type does nothing.
                        switch (model.type) {
                            case 0:
                                view.onCleanClick();
                                break;
                            case 1:
                                view.onBoostClick();
                                break;
                            case 2:
                                view.onSecurityClick();
                                break;
                            case 3: {
                                // The battery card's tag holds the level its description last
                                // read; when there is no tag, 0 is passed.
                                int percent = model.getTag() == null ? 0 : (int) model.getTag();
                                view.onBatteryClick(percent);
                                break;
                            }
                            case 4: {
                                view.onCpuCoolerClick();
                                break;
                            }
                        }
                    });
                }).save().adapt();
    }

    /**
     * EventBus calls this with ActionEvents while the presenter is registered. Only the first card
     * whose type equals the event type is refreshed, and only that card is redrawn.
     */
    @Subscribe
    public void onCardChanged(ActionEvent actionEvent) {
        final int type = actionEvent.type;
        for (Object obj : adapter.getDataSet().getDataSet()) {
            if (!(obj instanceof CardModel)) {
                continue;
            }
            CardModel card = (CardModel) obj;
            if (type == card.type) {
                card.refresh(true);
                adapter.notifyItemChanged(card);
                break;
            }
        }
    }

    @Override
    public void start() {
        EventBus.getDefault().register(this);
        view.getListView().setAdapter(adapter);
        // The adapter is attached and loading is shown before the cards are built, so the list
        // stays empty until onSuccess.
        view.showLoading();
        // getCards runs inside the Single, which applySchedulerSingle moves onto its schedulers
        // and bindRxLifecycle ties to the view's lifecycle.
        Single.<List<CardModel>>create(emitter -> emitter.onSuccess(dataSource.getCards()))
                .compose(view.bindRxLifecycle().withSingle())
                .compose(RxLifecycle.applySchedulerSingle())
                .subscribe(new LoggingSingleObserver<List<CardModel>>() {
                    @Override
                    public void onSuccess(@NonNull List<CardModel> cards) {
                        view.showContent();
                        List<Object> list = new ArrayList<>();
                        // The section title goes first, so each card's adapter position is one
                        // past its index in the card list.
                        list.add(Resource.getString(R.string.app_home_toolkit));
                        list.addAll(cards);
                        adapter.submitData(list);
                    }
                    @Override
                    public void onError(@NonNull Throwable t) {
                        // A failure while building the cards shows the error message instead of
                        // the content.
                        view.showError(t.getMessage());
                    }
                });
    }

    @Override
    public void stop() {
        EventBus.getDefault().unregister(this);
    }
}
